package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyStateObserver(val fragment: StreamFragment) : RecyclerView.AdapterDataObserver() {
    /**
     * Shows the empty view only when itemCount is zero, and it stays hidden when there is no
     * adapter.
     */
    override fun onChanged() {
        fragment.binding.emptyView.visibility =
            if (fragment.gridAdapter?.itemCount == 0) View.VISIBLE else View.GONE
    }
}
