/*
 * Runs once a favourite is removed: sets the heart to the reported state, passes the stream type
 * ("movie" if missing) to the owner's onText and resets PlaybackMenuHelper's cache for that type.
 */
package adapters

import android.widget.ImageView
import app.callbacks.AppUtils
import app.callbacks.PlaybackMenuHelper
import com.velbevel.devplayer.models.StreamDataModel
import listeners.FavouriteListener

class FavouriteRemovedCallback(
    val heartView: ImageView,
    val owner: HomePagerAdapter,
    val channel: StreamDataModel
) : FavouriteListener {

    override fun onComplete(isFavourite: Boolean) {
        AppUtils.setFavouriteHeart(heartView, isFavourite)

        owner.callback.onText(channel.streamType ?: "movie")

        PlaybackMenuHelper.resetCacheForType(channel.streamType)
    }
}
