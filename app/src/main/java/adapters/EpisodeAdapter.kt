/*
 * Lists a season's episodes with a title and artwork, and turns taps and long presses into
 * playback choices. A tap goes through DialogClickListener code 2 to openEpisode. With a connected
 * cast session, openEpisode shows a play-or-cast popup. Otherwise it starts PlayerLauncher when
 * AppUtils.canPlay and the isActive preference allow. A long press builds a popup of player
 * choices from ExternalPlayerDatabase. Both paths call activity.addToRecentWatch, and both read
 * the session through castSession.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import app.callbacks.EpisodeCastMenuClickListener
import app.callbacks.EpisodeExternalPlayerMenuListener
import app.callbacks.PlaybackMenuHelper
import app.callbacks.PlayerLauncher
import app.database.AppPrefs
import app.database.ExternalPlayerDatabase
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.squareup.picasso.Picasso
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import kotlin.jvm.internal.Ref

/**
 * The episodes of one season. A tap plays the episode (or, with a cast session connected, asks
 * play or cast); a long press offers VLC, MX, the added external players and cast.
 */
class EpisodeAdapter(
    val activity: SeriesDetailActivity,
    val episodes: ArrayList<EpisodeSeasonModel>,
    val series: StreamDataModel?
) : RecyclerView.Adapter<EpisodeAdapter.ViewHolder>() {

    override fun getItemCount(): Int = episodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.episode_adapter_layout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episode = episodes[position]
        holder.title.text = episode.title ?: ""
        // An episode without its own image falls back to the series cover. With neither, no
        // Picasso load starts for this row.
        val image = episode.image ?: series?.cover
        if (!image.isNullOrEmpty()) Picasso.get().load(image).into(holder.image)
        holder.itemView.setOnClickListener(DialogClickListener(this, episode, 2))
        holder.itemView.setOnLongClickListener(EpisodeLongClickListener(this, holder, episode))
    }

    /** Plays the episode, with the season's episodes after it, when the account may play. */
    fun openEpisode(view: View, episode: EpisodeSeasonModel) {
        // This runs before the cast check, so it is recorded even when the tap ends in a popup or
        // plays nothing.
        activity.addToRecentWatch()
        val session = castSession()
        if (session?.isConnected == true) {
            val popup = PopupMenu(activity, view)
            popup.inflate(R.menu.menu_play_cast)
            popup.setOnMenuItemClickListener(EpisodeCastMenuClickListener(activity, episode, episodes, session, series?.cover))
            popup.show()
        } else if (AppUtils.canPlay() && AppPrefs.preferences?.getBoolean("isActive", true) != false) {
            PlayerLauncher.playEpisode(activity, episode, episodes, series)
        }
    }

    /** The players menu of an episode; it opens when cast is connected or players were added. */
    fun onEpisodeLongClick(holder: ViewHolder, episode: EpisodeSeasonModel) {
        val popup = PopupMenu(activity, holder.itemView)
        popup.inflate(R.menu.menu_only_vls_mx)
        // The menu listener receives this holder object rather than the bare session value.
        val session = Ref.ObjectRef<CastSession?>()
        session.element = castSession()
        // The cast item is visible only for a connected session, and a null session hides it.
        popup.menu.findItem(R.id.play_with_cast).isVisible = session.element?.isConnected == true
        val players = ExternalPlayerDatabase(activity).all
        // The added players are appended as menu items, and the same list is also passed to the
        // menu listener.
        PlaybackMenuHelper.addAppItems(popup, players)
        popup.setOnMenuItemClickListener(
            EpisodeExternalPlayerMenuListener(players, activity, episode, popup, session, series?.cover, null)
        )
        activity.addToRecentWatch()
        popup.show()
    }

    /**
     * Any exception from the cast framework is printed and turned into null, which both callers
     * treat as not connected.
     */
    private fun castSession(): CastSession? = try {
        CastContext.getSharedInstance(activity).sessionManager.currentCastSession
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val image: ImageView = itemView.findViewById(R.id.iv_image)
    }
}
