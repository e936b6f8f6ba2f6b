/*
 * Reacts to a cache-change notification for the fragment's content type. When the value stored
 * under that type's key is "0", the matching in-memory cache is dropped; otherwise the fragment's
 * adapter is redrawn.
 */
package app.ui

import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCache
import app.interfaces.CacheCallback
import app.database.StoreNames
import app.callbacks.AppUtils

class CacheClearCallback(
    val fragment: CategoryListFragment
) : CacheCallback {
    override fun onCacheChanged() {
        val key = StoreNames.getTypeKey(fragment.type)
        if (StoreNames.getStoredValue(key) == "0") {
            // Any type other than "live" or "series" clears the movie cache.
            when (fragment.type) {
                "live" -> LiveCache.cache = null
                "series" -> SeriesCache.cache = null
                else -> MovieCache.cache = null
            }
        } else {
            fragment.adapter?.notifyDataSetChanged()
        }
    }

}
