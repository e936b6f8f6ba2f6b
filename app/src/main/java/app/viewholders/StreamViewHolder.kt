/*
 * Base RecyclerView holder for a stream row. bind stores the model and fills the title, a
 * first-letter logo, the artwork and the favourite heart, then attaches the click and long-click
 * listeners. showOptions and openDetail act on that stored model and do nothing before the first
 * bind. showOptions maps the row's category and type to a menu option and answers the menu's
 * callbacks by updating the heart and notifying the adapter listener. openDetail routes by the
 * hosting screen, the holder's type, the model's type and the login type.
 */
package app.viewholders

import adapters.ActionClickListener2
import adapters.StreamAdapter
import adapters.StreamLongClickListener
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import app.callbacks.AppUtils
import app.callbacks.PlaybackMenuHelper
import app.callbacks.PlayerLauncher
import app.callbacks.RecordingManager
import app.database.AppPrefs
import app.database.DatabaseHelper
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import listeners.ActionCallback
import listeners.StreamActionListener

/**
 * category and streamType describe the list the row sits in and steer the options menu and
 * routing. openDetail checks the model's own streamType separately.
 */
open class StreamViewHolder(
    itemView: View,
    @JvmField
    val context: Context,
    val callback: StreamAdapter.StreamListener,
    val category: String?,
    val streamType: String,
    val actionListener: StreamActionListener
) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val logoView: TextView = itemView.findViewById(R.id.tvLogo)

    init {
        // The layout must also provide the current-program view
        val currentProgramView: TextView = itemView.findViewById(R.id.tvCurrentProgram)
    }

    val iconView: ImageView = itemView.findViewById(R.id.iv_image)
    val favoriteIcon: ImageView = itemView.findViewById(R.id.iv_heart)
    /**
     * Set by bind. showOptions, openDetail and the menu callbacks all act on the last bound model.
     */
    var streamModel: StreamDataModel? = null

    fun bind(streamModel: StreamDataModel) {
        this.streamModel = streamModel
        val name = streamModel.name
        titleView.apply { setText(name) }

        // The logo letter is the first character of the name. A null or empty name shows none.
        if (!name.isNullOrEmpty()) {
            logoView.text = name[0].toString()
        } else logoView.text = ""

        setIsRecyclable(true)

        val imageUrl = getImageUrl(streamModel)

        // With artwork, the letter placeholder is hidden. Without it, the letter shows and the
        // image view is cleared of an earlier row's artwork.
        if (imageUrl.isNotEmpty()) {
            RecordingManager.loadImage(context, imageUrl, iconView, false)
            logoView.apply { visibility = View.GONE }
        } else {
            Glide.with(context).clear(iconView)
            logoView.apply { visibility = View.VISIBLE }
        }

        // In the favourites list the heart is shown without a lookup. Elsewhere it depends on
        // whether the model is in the favourite table.
        val heartVisibility = if (streamType == "favourite") {
            View.VISIBLE
        } else if (DatabaseHelper.getInstance().isInTable(streamModel, "favourite")) {
            View.VISIBLE
        } else {
            View.GONE
        }

        favoriteIcon.apply { visibility = heartVisibility }

        // The listeners are replaced on every bind, so a recycled row acts on its new model.
        itemView.setOnClickListener(ActionClickListener2(streamModel, this, 4))
        itemView.setOnLongClickListener(StreamLongClickListener(streamModel, this, 1))
    }

    // First non-empty artwork link of the stream, or an empty string
    private fun getImageUrl(model: StreamDataModel): String {
        // Links are checked in this order: icon, cover, big cover, movie image. A model with an
        // empty icon and a set cover returns the cover.
        val streamIcon = model.streamIcon
        if (!streamIcon.isNullOrEmpty()) return streamIcon
        val cover = model.cover
        if (!cover.isNullOrEmpty()) return cover
        val coverBig = model.coverBig
        if (!coverBig.isNullOrEmpty()) return coverBig
        val movieImage = model.movieImage
        if (!movieImage.isNullOrEmpty()) return movieImage
        return ""
    }

    /** The long-press options menu (StreamLongClickListener, ItemLongClickAction). */
    fun showOptions(view: View) {
        streamModel?.let {
            // Category -3 selects the favourite option and -4 a recent-watch option by type, where
            // anything but series counts as movie. Other categories use the holder's streamType.
            val option = if (category == "-3") {
                "favourite"
            } else if (category == "-4") {
                if (streamType == "series") "recent_watch_series" else "recent_watch_movie"
            } else {
                streamType
            }

            PlaybackMenuHelper.showOptionsMenu(context, view, it, option, object :
                ActionCallback {
                override fun onAddToPlaylist() {
                    // Adding to a playlist hands the model to the adapter listener.
                    callback.onStreamSelected(it)
                }

                // The heart follows the new state at once, then the adapter refreshes. In category
                // -3 the row is also reported removed, whichever way the state changed.
                override fun onFavouriteChanged(isFavourite: Boolean) {

                    if (isFavourite) {
                        favoriteIcon.apply {
                            visibility = View.VISIBLE
                        }
                    } else {
                        favoriteIcon.apply {
                            visibility = View.GONE
                        }
                    }

                    callback.onRefresh(DEFAULT_INDEX)

                    if (category == "-3") {
                        actionListener.onItemRemoved(streamModel)
                    }
                }

                override fun onRemoved() {
                    callback.onRefresh(1)
                }

                override fun onDeleted() {
                    // A deletion notifies the recent list for the holder's streamType. In category
                    // -4 the row is also reported removed.
                    callback.onRecentChanged(streamType)
                    if (category == "-4") {
                        actionListener.onItemRemoved(streamModel)
                    }
                }
            })
        }
    }

    /**
     * The first match wins. Inside MovieDetailActivity the current screen reloads with this model,
     * and tv_archive holders open CatchUpActivity with the stream id. Otherwise the model's own
     * type decides.
     */
    fun openDetail(view: View) {
        streamModel?.let {
            when {
                context is MovieDetailActivity -> {
                    // The smart cast lets the open detail screen swap models instead of starting
                    // another activity.
                    context.streamModel = it
                    context.loadMovieDetails()
                }

                streamType == "tv_archive" -> {
                    val intent = Intent(context, CatchUpActivity::class.java)
                    intent.putExtra("stream_id", it.streamId)
                    context.startActivity(intent)
                }

                else -> {
                    when (it.streamType) {
                        "movie" -> {
                            val loginType =
                                AppPrefs.sharedPreferences
                                    ?.getString("login_type", "xtream code api") ?: "xtream code api"
                            // For m3u logins the player starts directly, but only when
                            // AppUtils.isAllowed is true and isActive is true or missing.
                            // Otherwise the click does nothing.
                            if (loginType == "xtream code m3u") {
                                if (AppUtils.isAllowed() && (AppPrefs.sharedPreferences?.getBoolean(
                                        "isActive", true
                                    ) ?: true)
                                ) {
                                    PlayerLauncher.launch(
                                        context,
                                        view,
                                        it,
                                        category,
                                        streamType,
                                    )
                                }
                            } else {
                                val intent = Intent(context, MovieDetailActivity::class.java)
                                intent.putExtra("type", streamType)
                                intent.putExtra("model", it)
                                context.startActivity(intent)
                            }
                        }

                        "series" -> {
                            val loginType =
                                AppPrefs.sharedPreferences
                                    ?.getString("login_type", "xtream code api") ?: "xtream code api"
                            // Series rows follow the movie rule. m3u logins play directly under
                            // the same checks, and other logins open the series detail screen.
                            if (loginType == "xtream code m3u") {
                                if (AppUtils.isAllowed() && (AppPrefs.sharedPreferences?.getBoolean(
                                        "isActive", true
                                    ) ?: true)
                                ) {
                                    PlayerLauncher.launch(context, view, it, category, streamType)
                                }
                            } else {
                                val intent = Intent(context, SeriesDetailActivity::class.java)
                                intent.putExtra("type", streamType)
                                intent.putExtra("model", it)
                                context.startActivity(intent)
                            }
                        }

                        "live", "radio", "radio_streams" -> {
                            PlayerLauncher.launch(context, view, it, category, streamType)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Index passed to onRefresh after a favourite change.
         */
        const val DEFAULT_INDEX = 0
    }
}
