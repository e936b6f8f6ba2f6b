package app.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.k4.R
import adapters.CategoryBrowseAdapter

/**
 * Shows the no-data layout while the category adapter holds no items and hides it otherwise.
 */
class CategoryEmptyStateObserver(val owner: CategoryListFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        val emptyLayout = owner.view?.findViewById<View>(R.id.includeNoDataLayout)
        if (emptyLayout != null) {
            val adapter: CategoryBrowseAdapter? = owner.adapter
            // A null adapter hides the no-data layout, since null never equals 0.
            emptyLayout.setVisibility(if (adapter?.itemCount == 0) View.VISIBLE else View.GONE)
        }
    }
}
