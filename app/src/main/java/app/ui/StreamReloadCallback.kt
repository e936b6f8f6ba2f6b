/*
 * Reloads the stream fragment's category streams whenever the cache changes.
 */
package app.ui

import app.interfaces.CacheCallback

class StreamReloadCallback(val fragment: StreamFragment) : CacheCallback {
    override fun onCacheChanged() {
        fragment.loadCategoryStreams()
    }
}
