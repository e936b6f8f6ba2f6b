package adapters

import android.widget.ImageView
import app.callbacks.AppUtils
import app.callbacks.PlaybackMenuHelper
import com.velbevel.devplayer.models.StreamDataModel
import listeners.AboutCallback
import listeners.FavouriteListener

class ChannelLogoCallback(
    val logoView: ImageView,
    val owner: StreamItemAdapter,
    val channel: StreamDataModel
) : FavouriteListener {

    /**
     * Updates the favourite icon and refreshes the owner's callback for the channel type, with
     * "movie" as the fallback.
     */
    override fun onFavouriteChanged(isLoaded: Boolean) {
        AppUtils.setFavouriteHeart(logoView, isLoaded)

        val cb: AboutCallback = owner.callback
        cb.refresh(channel.type ?: "movie")

        PlaybackMenuHelper.resetCacheForType(channel.type)
    }
}
