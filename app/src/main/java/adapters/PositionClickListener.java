/*
 * On click, selects the season at the stored position in the adapter's activity, passing false,
 * and then tells the adapter's callback that the selection is complete.
 */
package adapters;

import android.view.View;

public final class PositionClickListener
        implements View.OnClickListener {

    public final SeasonAdapter adapter;
    public final int position;

    public PositionClickListener(SeasonAdapter seasonAdapter, int position) {
        this.adapter = seasonAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SeasonAdapter seasonAdapter = this.adapter;
        int position = this.position;
        seasonAdapter.activity.selectSeason(position, false);
        seasonAdapter.callback.onComplete();
    }
}
