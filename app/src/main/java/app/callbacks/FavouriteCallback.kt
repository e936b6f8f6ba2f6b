/*
 * Turns a FavouriteListener result into ActionCallback.onRemoved, whatever the success flag is.
 */
package app.callbacks

import listeners.ActionCallback
import listeners.FavouriteListener

class FavouriteCallback(private val callback: ActionCallback) : FavouriteListener {
    override fun onComplete(success: Boolean) {
        callback.onRemoved()
    }
}
