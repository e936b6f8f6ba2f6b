package app.callbacks

import android.content.Context
import app.interfaces.ActionCallback2
import app.interfaces.FavouriteListener
import com.velbevel.devplayer.models.StreamDataModel

class PlaylistLoader(
    private val context: Context,
    private val model: StreamDataModel,
    private val callback: FavouriteListener
) : ActionCallback2 {

    override fun loadPlaylist() {
        PlaybackMenuHelper.removeFromFavourite(
            context,
            model,
            "playlist",
            PlaylistLoaderListener(callback)
        )
    }

    override fun onCancelled() = Unit
}
