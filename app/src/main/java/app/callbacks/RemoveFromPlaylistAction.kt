/*
 * Once the user confirms, removes the stream from the "playlist" list through PlaybackMenuHelper
 * and reports the outcome to the given listener; cancelling changes nothing.
 */
package app.callbacks

import android.content.Context
import app.interfaces.ConfirmCallback
import listeners.FavouriteListener
import com.velbevel.devplayer.models.StreamDataModel

class RemoveFromPlaylistAction(
    private val context: Context,
    private val model: StreamDataModel,
    private val callback: FavouriteListener
) : ConfirmCallback {

    override fun onConfirm() {
        // RemoveFromPlaylistListener delegates every call to callback, so the caller's listener
        // gets the outcome.
        PlaybackMenuHelper.removeFromFavourite(
            context,
            model,
            "playlist",
            RemoveFromPlaylistListener(callback)
        )
    }

    override fun onCancel() = Unit
}
