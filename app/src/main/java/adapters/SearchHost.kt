package adapters

/**
 * The owner of a search box: ActionClickListener and DialogClickListener kind 1 hand it the typed
 * text, which callback hears ("" for none). Nothing constructs it yet; those kinds need the type.
 */
class SearchHost(@JvmField val callback: SearchCallback) {
    fun interface SearchCallback {
        fun onSearch(query: String)
    }
}
