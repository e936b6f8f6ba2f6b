package app.listeners

import app.ui.CategoryListFragment
import app.ui.ContentFragment
import com.velbevel.devplayer.activities.DashboardActivity
import app.interfaces.CacheCallback

class DashboardRefreshCallback(val activity: DashboardActivity) : CacheCallback {
    /**
     * Only a ContentFragment or CategoryListFragment is refreshed. Any other fragment is left
     * alone.
     */
    override fun onCacheChanged() {
        activity.currentFragment.let {
            if (it is ContentFragment) {
                it.reload()
            } else if (it is CategoryListFragment) {
                it.loadCategories()
            }
        }
    }
}
