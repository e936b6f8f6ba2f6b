package app.ui

import android.content.Context
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/**
 * Base of the stream screens' fragment. Its actions are those of DashboardActionListener: kind 0
 * the category chooser, kind 1 the dashboard's drawer.
 */
open class BaseFragment : Fragment() {

    fun showCategoryChooser(context: Context?, anchor: LinearLayout) {
        if (context != null && this is StreamFragment) {
            DashboardActionListener(this, 0).onClick(anchor)
        }
    }

    fun openDrawer() {
        if (this is StreamFragment) {
            DashboardActionListener(this, 1).onClick(view)
        }
    }
}
