package app.callbacks

import android.content.Context
import app.interfaces.ActionCallback2
import listeners.FavouriteListener
import com.velbevel.devplayer.models.StreamDataModel

class RemoveFromPlaylistAction(
    private val context: Context,
    private val model: StreamDataModel,
    private val callback: FavouriteListener
) : ActionCallback2 {

    override fun onConfirm() {
        PlaybackMenuHelper.removeFromFavourite(
            context,
            model,
            "playlist",
            RemoveFromPlaylistListener(callback)
        )
    }

    override fun onCancel() = Unit
}
