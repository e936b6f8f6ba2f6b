package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyStateObserver(val fragment: StreamFragment) : RecyclerView.g_2() {
    /**
     * Shows the empty view only when b() returns zero, and it stays hidden when there is no
     * adapter.
     */
    override fun a() {
        fragment.binding.emptyView.visibility =
            if (fragment.gridAdapter?.b() == 0) View.VISIBLE else View.GONE
    }
}
