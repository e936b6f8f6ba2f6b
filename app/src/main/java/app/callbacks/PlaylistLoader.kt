package app.callbacks

import android.content.Context
import app.interfaces.ConfirmCallback
import listeners.FavouriteListener
import com.velbevel.devplayer.models.StreamDataModel

class PlaylistLoader(
    private val context: Context,
    private val model: StreamDataModel,
    private val callback: FavouriteListener
) : ConfirmCallback {

    override fun onConfirm() {
        PlaybackMenuHelper.removeFromFavourite(
            context,
            model,
            "playlist",
            PlaylistLoaderListener(callback)
        )
    }

    override fun onCancel() = Unit
}
