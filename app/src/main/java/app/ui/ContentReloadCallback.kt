/*
 * Reloads the content fragment's data whenever the cache reports a change.
 */
package app.ui

import app.interfaces.CacheCallback

class ContentReloadCallback(val fragment: ContentFragment) : CacheCallback {
    override fun onCacheChanged() {
        fragment.loadContent()
    }
}
