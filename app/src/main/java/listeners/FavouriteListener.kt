package listeners

/** Told the outcome of a favourite or playlist change: true when the item is (still) in it. */
interface FavouriteListener {
    fun onComplete(isFavourite: Boolean)
}
