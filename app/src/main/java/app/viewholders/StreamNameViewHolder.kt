/*
 * Binds a stream row, then hides its title by stream type. Movie, series and live rows each use
 * their own preference.
 */
package app.viewholders

import adapters.StreamAdapter
import android.content.Context
import android.view.View
import app.database.AppPrefs
import com.velbevel.devplayer.models.StreamDataModel
import listeners.StreamActionListener

class StreamNameViewHolder(
    view: View,
    val streamListener: StreamAdapter.StreamListener,
    context: Context,
    category: String?,
    streamType: String,
    val listener: StreamActionListener
) : StreamViewHolder(view, context, streamListener, category, streamType, listener) {

    fun bindNameVisibility(streamModel: StreamDataModel) {
        bind(streamModel)
        // Only an explicit true hides the title. Null preferences, an unset key or any other
        // stream type leave it visible. For example, a series row with isHideSeriesName set to
        // true gets GONE.
        val visibility = when (streamModel.streamType) {
            "movie" -> if (AppPrefs.sharedPreferences?.getBoolean(
                    "isHideMovieName",
                    false
                ) == true
            ) View.GONE else View.VISIBLE

            "series" -> if (AppPrefs.sharedPreferences?.getBoolean(
                    "isHideSeriesName",
                    false
                ) == true
            ) View.GONE else View.VISIBLE

            "live" -> if (AppPrefs.sharedPreferences?.getBoolean(
                    "isHideLiveName",
                    false
                ) == true
            ) View.GONE else View.VISIBLE

            else -> View.VISIBLE
        }
        titleView.visibility = visibility
    }
}
