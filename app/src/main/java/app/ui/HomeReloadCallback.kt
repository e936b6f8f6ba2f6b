/*
 * Has the home fragment reload its data whenever the cache changes.
 */
package app.ui

import app.interfaces.CacheCallback

class HomeReloadCallback(val fragment: HomeFragment) : CacheCallback {
    override fun onCacheChanged() {
        fragment.reloadData()
    }
}
