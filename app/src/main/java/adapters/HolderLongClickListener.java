/*
 * Passes a long press on one view to the holder's root layout through performLongClick, so that
 * layout's own long-click listener does the work. The press is always reported as handled.
 */
package adapters;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HolderLongClickListener implements View.OnLongClickListener {
    public final EpgAdapter.ItemViewHolder holder;

    public HolderLongClickListener(EpgAdapter.ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        final EpgAdapter.ItemViewHolder holder = this.holder;
        Intrinsics.checkNotNullParameter(holder, "$holder");
        holder.rootLayout.performLongClick();
        return true;
    }
}
