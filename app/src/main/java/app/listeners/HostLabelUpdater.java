/*
 * Writes the chosen host's location and its distance in kilometres onto the speed test button. It
 * is a Runnable, so it can be posted to run later with the activity, the host fields and the
 * distance it was built with.
 */
package app.listeners;

import android.widget.Button;

import com.velbevel.devplayer.activities.SpeedTestActivity;
import com.velbevel.k4.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HostLabelUpdater implements Runnable {

    public final SpeedTestActivity activity;

    public final List hosts;

    public final double distanceMeters;

    public HostLabelUpdater(SpeedTestActivity activity, List hosts, double distanceMeters) {

        this.activity = activity;
        this.hosts = hosts;
        this.distanceMeters = distanceMeters;
    }

    @Override
    public final void run() {
        SpeedTestActivity speedTestActivity = activity;
        List list = hosts;
        double d = distanceMeters;
        Intrinsics.checkNotNullParameter(speedTestActivity, "this$0");
        Button button = (Button) speedTestActivity.findCachedView(R.id.test_button);
        Object[] labelArgs = new Object[2];
        Intrinsics.checkNotNull(list);
        // The third entry of hosts is taken as the location, so the list must hold at least three
        // items.
        labelArgs[0] = list.get(2);
        // Metres become kilometres with at most two decimals and no trailing zeros: 15230.0 gives
        // "15.23" and 5000.0 gives "5".
        labelArgs[1] = new DecimalFormat("#.##").format(d / 1000);
        String format = String.format("Host Location: %s [Distance: %s km]", Arrays.copyOf(labelArgs, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        button.setText(format);
    }
}
