package app.ui

import app.interfaces.CacheCallback

class RetryListener(val fragment: ContentFragment) : CacheCallback {
    /**
     * Any cache change reloads the whole fragment content.
     */
    override fun onCacheChanged() {
        fragment.loadContent()
    }
}
