package app.interfaces

/** Told the sort order the user picked. */
interface SortChangeListener {
    fun onSortSelected(sortBy: Int)
}
