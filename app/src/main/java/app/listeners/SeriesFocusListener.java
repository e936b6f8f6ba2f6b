/*
 * Scrolls the series detail screen's ScrollView back to the top whenever the watched view gains
 * focus. Losing focus does nothing, and a missing ScrollView is skipped.
 */
package app.listeners;

import android.view.View;
import android.widget.ScrollView;

import com.velbevel.devplayer.activities.SeriesDetailActivity;
import com.velbevel.k4.R;

public final class SeriesFocusListener implements View.OnFocusChangeListener {

    public final SeriesDetailActivity activity;

    public SeriesFocusListener(SeriesDetailActivity seriesDetailActivity) {
        this.activity = seriesDetailActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ScrollView scrollView = (ScrollView) activity.findCachedView(R.id.scrollView);
            if (scrollView != null) {
                scrollView.setScrollY(0);
            }
        }
    }
}
