package adapters

import android.widget.ImageView
import app.callbacks.AppUtils
import app.callbacks.PlaybackMenuHelper
import com.velbevel.devplayer.models.StreamDataModel
import listeners.AboutCallback
import listeners.FavouriteListener

class LogoLoadCallback(
    val logoView: ImageView,
    val owner: StreamItemAdapter,
    val channel: StreamDataModel
) : FavouriteListener {

    /**
     * Updates the icon, then refreshes the owner's callback for the channel type, using "movie"
     * when the type is null.
     */
    override fun onFavouriteChanged(isLoaded: Boolean) {
        AppUtils.setFavouriteHeart(logoView, isLoaded)

        val cb: AboutCallback = owner.callback
        cb.refresh(channel.type ?: "movie")

        PlaybackMenuHelper.resetCacheForType(channel.type)
    }
}
