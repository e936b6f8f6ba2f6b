/*
 * When a favourite lookup completes, stores the result on the movie detail activity and updates
 * the heart icon to match.
 */
package app.listeners

import android.widget.ImageView
import app.callbacks.AppUtils
import listeners.FavouriteListener
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.k4.R

class FavouriteHeartListener(private val activity: MovieDetailActivity) : FavouriteListener {
    override fun onComplete(isFavourite: Boolean) {
        activity.isFavourite = isFavourite
        AppUtils.setFavouriteHeart(activity.findCachedViewById(R.id.iv_favourite_heart) as ImageView?, isFavourite)
    }
}
