/*
 * Runs one of three UI actions, chosen by kind, that read the four Object fields differently per
 * kind. Kind 0 turns a list of rate samples into a line chart and puts it in a layout. Kind 1
 * resets the ping, download and upload labels to zero and empties three chart layouts. Kind 2
 * stores a stream, its category and a stream list on the player activity, then plays that stream.
 * Any other kind does nothing, and a field of the wrong type for its kind fails with a
 * ClassCastException.
 */
package app.listeners;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.devplayer.player.StreamLivePlayerActivity;
import com.velbevel.k4.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ActionRunnable implements Runnable {

    /**
     * Roles per kind: kind 0 keeps the sample list in data, the renderer in extra, the activity in
     * owner and the target layout in container. Kind 1 keeps the download chart in data and the
     * upload chart in extra. Kind 2 keeps the player activity in data, the stream in owner, the
     * category in extra and the stream list in container.
     */
    public final Object data;
    public final Object extra;
    public final Object owner;
    public final Object container;

    // Selects which of the bodies in run() is executed.
    public final int kind;

    /**
     * Arguments come in (data, owner, extra, container) order, not the order the fields are
     * declared, so callers must match it.
     */
    public ActionRunnable(Object data, Object owner, Object extra, Object container, int kind) {
        this.kind = kind;
        this.data = data;
        this.owner = owner;
        this.extra = extra;
        this.container = container;
    }

    /**
     * Fixes kind 1 and places chartMulti in container, chartDown in data and chartUpload in extra,
     * which is where case 1 reads them.
     */
    public ActionRunnable(SpeedTestActivity activity, LinearLayout chartMulti, LinearLayout chartDown, LinearLayout chartUpload) {
        kind = 1;
        owner = activity;
        container = chartMulti;
        data = chartDown;
        extra = chartUpload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                List list = (List) data;
                Activity speedTestActivity = (SpeedTestActivity) owner;
                XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) extra;
                LinearLayout linearLayout = (LinearLayout) container;
                // These Kotlin checks throw at once if a required value is null; container is not
                // checked here.
                Intrinsics.checkNotNullParameter(list, "$downloadRateList");
                Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
                Intrinsics.checkNotNullParameter(renderer, "$multiDownloadRenderer");
                XYSeries series = new XYSeries("");
                series.setTitle("");
                int i2 = 0;
                // The samples are copied before the loop, and each one's position becomes its x
                // value, so [3.2, 5.0] gives the points (0, 3.2) and (1, 5.0).
                for (Number number : new ArrayList<Number>(list)) {
                    double doubleValue = number.doubleValue();
                    Integer valueOf = Integer.valueOf(i2);
                    i2++;
                    series.add(valueOf != null ? valueOf.intValue() : 0, doubleValue);
                }
                XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
                dataset.addSeries(series);
                GraphicalView lineChartView = ChartFactory.getLineChartView(speedTestActivity.getBaseContext(), dataset, renderer);
                Intrinsics.checkNotNullExpressionValue(lineChartView, "getLineChartView(baseCon\u2026t, multiDownloadRenderer)");
                // The new chart replaces the one drawn for the previous sample.
                linearLayout.removeAllViews();
                linearLayout.addView(lineChartView, 0);
                return;
            }
            case 1: {
                // Only the activity and the upload layout are null-checked; a null container or
                // data fails later at removeAllViews.
                SpeedTestActivity speedTestActivity2 = (SpeedTestActivity) owner;
                LinearLayout linearLayout2 = (LinearLayout) container;
                LinearLayout linearLayout3 = (LinearLayout) data;
                LinearLayout linearLayout4 = (LinearLayout) extra;
                Intrinsics.checkNotNullParameter(speedTestActivity2, "this$0");
                Intrinsics.checkNotNullParameter(linearLayout4, "$chartUpload");
                ((TextView) speedTestActivity2.findCachedView(R.id.ping_text)).setText("0 ms");
                linearLayout2.removeAllViews();
                ((TextView) speedTestActivity2.findCachedView(R.id.down_text)).setText("0 Mbps");
                linearLayout3.removeAllViews();
                ((TextView) speedTestActivity2.findCachedView(R.id.upl_text)).setText("0 Mbps");
                linearLayout4.removeAllViews();
                return;
            }
            case 2: {
                StreamLivePlayerActivity streamLivePlayerActivity = (StreamLivePlayerActivity) data;
                StreamDataModel streamDataModel = (StreamDataModel) owner;
                CategoryModel categoryModel = (CategoryModel) extra;
                ArrayList lists = (ArrayList) container;
                Intrinsics.checkNotNullParameter(streamLivePlayerActivity, "this$0");
                Intrinsics.checkNotNullParameter(streamDataModel, "$it");
                Intrinsics.checkNotNullParameter(lists, "$lists");
                // All three fields are set before playStream so that the player state is complete
                // when playback starts.
                streamLivePlayerActivity.selectedStream = streamDataModel;
                streamLivePlayerActivity.selectedCategory = categoryModel;
                streamLivePlayerActivity.streamList = lists;
                String str = streamDataModel.streamId;
                // A stream with no id is played as "0" instead of passing null to playStream.
                if (str == null) {
                    str = "0";
                }
                streamLivePlayerActivity.playStream(str);
                return;
            }
        }
    }
}
