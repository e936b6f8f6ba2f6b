package adapters

import android.widget.ImageView
import app.callbacks.AccessChecker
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
        AccessChecker.updateFavouriteIcon(logoView, isLoaded)

        val cb: AboutCallback = owner.callback
        cb.refresh(channel.streamType ?: "movie")

        AccessChecker.onFavouriteUpdated(channel.streamType)
    }
}
