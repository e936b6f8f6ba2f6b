package app.interfaces

/** Told when a sort order or a rename has changed what a list shows. */
interface CacheCallback {
    fun onCacheChanged()
}
