package adapters

import android.widget.ImageView
import app.callbacks.AppUtils
import app.callbacks.PlaybackMenuHelper
import com.velbevel.devplayer.models.StreamDataModel
import app.interfaces.TextCallback
import listeners.FavouriteListener

class ChannelLogoCallback(
    val logoView: ImageView,
    val owner: HomePagerAdapter,
    val channel: StreamDataModel
) : FavouriteListener {

    /**
     * Updates the favourite icon and refreshes the owner's callback for the channel type, with
     * "movie" as the fallback.
     */
    override fun onComplete(isLoaded: Boolean) {
        AppUtils.setFavouriteHeart(logoView, isLoaded)

        val cb: TextCallback = owner.callback
        cb.onText(channel.streamType ?: "movie")

        PlaybackMenuHelper.resetCacheForType(channel.streamType)
    }
}
