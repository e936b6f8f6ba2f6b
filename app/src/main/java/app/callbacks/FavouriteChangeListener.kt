package app.callbacks

import listeners.ActionCallback
import listeners.FavouriteListener

/**
 * Hands the outcome of a favourite add or remove (true: the item is a favourite now) to the row
 * the options menu was opened from.
 */
class FavouriteChangeListener(private val callback: ActionCallback) : FavouriteListener {
    override fun onComplete(isFavourite: Boolean) {
        callback.onFavouriteChanged(isFavourite)
    }
}
