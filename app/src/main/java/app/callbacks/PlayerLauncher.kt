package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.ExternalPlayerDatabase
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.velbevel.devplayer.activities.ExternalPlayerActivity
import com.velbevel.devplayer.activities.PlayExternalPlayerActivity
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.k4.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Starts playback and builds the stream URLs the panel serves, from the login store (url ending
 * with "/", username, password):
 * - live and radio: {url}live/{user}/{pass}/{id}{live_format} (setting "live_format": "", ".ts" or
 *   ".m3u8")
 * - movie: {url}movie/{user}/{pass}/{id}.{container_extension}
 * - series episode: {url}series/{user}/{pass}/{episode id}.{container_extension}
 * - catch-up: {url}timeshift/{user}/{pass}/{minutes}/{start yyyy-MM-dd:HH-mm}/{id}.ts
 * An M3U login ("login_type" "xtream code m3u") plays each stream from its own URL.
 *
 * The player is the one the user chose for live, movies or series in Player Selection (settings
 * "live_player_package_name", "movie_player_package_name", "series_player_package_name"): an
 * external app, or the app's own player when none is chosen. Live plays in
 * StreamLivePlayerActivity, or in IJKLivePlayerActivity when the software decoder is chosen
 * (setting "decoder" false). Callers make the access checks before calling.
 */
object PlayerLauncher {

    const val MX_PACKAGE = "com.mxtech.videoplayer.ad"

    /** Plays a stream opened from a list; categoryId is the list it was opened from. */
    @JvmStatic
    fun launch(context: Context, model: StreamDataModel?, categoryId: String?, type: String?) {
        model ?: return
        createIntent(context, model, getStreamUrl(model), type, categoryId)
    }

    /** The same from a stream row; the row's view is not needed to start the player. */
    @JvmStatic
    fun launch(context: Context, view: View?, model: StreamDataModel?, categoryId: String?, type: String?) {
        launch(context, model, categoryId, type)
    }

    @JvmStatic
    fun playLive(context: Context, model: StreamDataModel?, categoryId: String?, type: String?) {
        launch(context, model, categoryId, type ?: "live")
    }

    @JvmStatic
    fun playMovie(context: Context, model: StreamDataModel?, categoryId: String?, type: String?) {
        launch(context, model, categoryId, type ?: "movie")
    }

    /**
     * Builds the intent of the player chosen for this kind of stream and starts it; url is played
     * when given, else the stream's own URL.
     */
    @JvmStatic
    @JvmOverloads
    fun createIntent(
        context: Context, model: StreamDataModel, url: String?, type: String?, categoryId: String? = null
    ): Intent {
        val kind = kindOf(model.streamType ?: type)
        val playUrl = if (url.isNullOrEmpty()) getStreamUrl(model) else url
        val intent = chosenExternalPlayer(context, kind, playUrl) ?: Intent(
            context,
            when {
                kind != "live" -> StreamPlayerActivity::class.java
                AppPrefs.prefs.getBoolean("decoder", true) -> StreamLivePlayerActivity::class.java
                else -> IJKLivePlayerActivity::class.java
            }
        ).apply {
            putExtra("model", model)
            putExtra("url", playUrl)
            putExtra("type", kind)
            putExtra("category_id", categoryId ?: model.categoryId)
        }
        startActivity(context, intent)
        return intent
    }

    /**
     * Plays an episode, with the season's episodes after it in the app's player; series is the
     * series the episodes belong to (kept in the series' recently watched), when known.
     */
    @JvmStatic
    fun playEpisode(context: Context, episode: EpisodeSeasonModel?, episodes: ArrayList<*>?, series: StreamDataModel?) {
        episode ?: return
        val url = getEpisodeUrl(episode)
        val intent = chosenExternalPlayer(context, "series", url) ?: Intent(context, StreamPlayerActivity::class.java).apply {
            val list = ArrayList<StreamDataModel>()
            for (item in episodes ?: arrayListOf(episode)) {
                if (item is EpisodeSeasonModel) list.add(episodeModel(item, series))
            }
            if (list.none { it.streamId == episode.id }) list.add(0, episodeModel(episode, series))
            putExtra("model", list.first { it.streamId == episode.id })
            putExtra("streams", list)
            putExtra("series", series)
            putExtra("url", url)
            putExtra("type", "series")
        }
        startActivity(context, intent)
    }

    /**
     * The movie detail's play button: the app's player, the external players the user added, and
     * cast when a session is connected.
     */
    @JvmStatic
    fun showPlayerOptions(activity: Activity, anchor: View?, model: StreamDataModel, categoryId: String?, type: String?) {
        val popupMenu = PopupMenu(activity, anchor ?: activity.window.decorView)
        popupMenu.inflate(R.menu.menu_play_cast)
        val players = ExternalPlayerDatabase(activity).all
        PlaybackMenuHelper.addAppItems(popupMenu, players)
        var session: CastSession? = null
        try {
            session = CastContext.getSharedInstance(activity).sessionManager.currentCastSession
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popupMenu.menu.findItem(R.id.play_with_cast).isVisible = session?.isConnected == true
        val appItems = StreamMenuItemClickListener(model, popupMenu, activity, categoryId, type ?: "movie", session)
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId in players.indices) {
                activity.startActivity(Intent(activity, PlayExternalPlayerActivity::class.java).apply {
                    putExtra("url", getStreamUrl(model))
                    putExtra("app_name", players[item.itemId].appName)
                    putExtra("package_name", players[item.itemId].packageName)
                })
                false
            } else {
                appItems.onMenuItemClick(item)
            }
        }
        popupMenu.show()
    }

    /** Opens the URL in VLC ("vlc") or MX Player ("mx"), offering to install the one missing. */
    @JvmStatic
    fun openInPlayer(context: Context, url: String?, player: String?) {
        val intent = if (player == "vlc") {
            Intent(context, ExternalPlayerActivity::class.java).putExtra("url", url)
        } else {
            Intent(context, PlayExternalPlayerActivity::class.java)
                .putExtra("url", url)
                .putExtra("app_name", "MX Player")
                .putExtra("package_name", MX_PACKAGE)
        }
        startActivity(context, intent)
    }

    @JvmStatic
    fun openInExternalPlayer(context: Context, url: String?, player: String?) = openInPlayer(context, url, player)

    /** The URL a live channel, radio station, movie or (M3U) series item is played from. */
    @JvmStatic
    fun getStreamUrl(model: StreamDataModel?): String {
        model ?: return ""
        if (isM3uLogin()) return model.streamUrl ?: ""
        val id = model.streamId ?: ""
        return when (kindOf(model.streamType)) {
            "live" -> panelUrl("live") + id + (AppPrefs.prefs.getString("live_format", "") ?: "")
            "series" -> panelUrl("series") + id + "." + extension(model.containerExtension)
            else -> panelUrl("movie") + id + "." + extension(model.containerExtension)
        }
    }

    @JvmStatic
    fun streamUrl(model: StreamDataModel?): String = getStreamUrl(model)

    @JvmStatic
    fun getEpisodeUrl(episode: EpisodeSeasonModel?): String {
        episode ?: return ""
        return panelUrl("series") + (episode.id ?: "") + "." + extension(episode.containerExtension)
    }

    @JvmStatic
    fun episodeUrl(episode: EpisodeSeasonModel?): String = getEpisodeUrl(episode)

    /**
     * The catch-up URL of a past programme of the channel streamId, or "" when the programme's
     * times are unknown.
     */
    @JvmStatic
    fun getEpgUrl(listing: EpgListing?, streamId: String?): String {
        listing ?: return ""
        val start = if (listing.isExternalEpg) listing.externalStartTimeStamp else epgTime(listing.start)
        val stop = if (listing.isExternalEpg) listing.externalStopTimeStamp else epgTime(listing.end)
        if (streamId.isNullOrEmpty() || start <= 0 || stop <= start) return ""
        val minutes = (stop - start) / 60000
        val startText = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(Date(start))
        return panelUrl("timeshift") + minutes + "/" + startText + "/" + streamId + ".ts"
    }

    /** Spaces and surrounding blanks, which the typed panel URL or names may hold, made URL-safe. */
    @JvmStatic
    fun sanitizeUrl(url: String): String = url.trim().replace(" ", "%20")

    /**
     * "live" for live channels and radio, "series" for series, else "movie" (a catch-up programme
     * plays as a file of its length, in the movie player).
     */
    @JvmStatic
    fun kindOf(type: String?): String = when (type) {
        "live", "radio", "radio_streams" -> "live"
        "series" -> "series"
        else -> "movie"
    }

    private fun isM3uLogin(): Boolean =
        AppPrefs.prefs.getString("login_type", "xtream code api") == "xtream code m3u"

    /** {url}{path}/{user}/{pass}/; an M3U login's url is its playlist's, whose base is the panel. */
    private fun panelUrl(path: String): String {
        val prefs = AppPreferences.prefs
        val url = prefs.getString("url", "") ?: ""
        return (if (isM3uLogin()) M3uPlaylistLoader.extractBaseUrl(url) else url) + path + "/" + (prefs.getString("username", "") ?: "") +
            "/" + (prefs.getString("password", "") ?: "") + "/"
    }

    private fun extension(ext: String?): String = if (ext.isNullOrEmpty()) "mp4" else ext

    private fun epgTime(time: String?): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time ?: "")?.time ?: 0
    } catch (e: Exception) {
        0
    }

    private fun episodeModel(episode: EpisodeSeasonModel, series: StreamDataModel?) = StreamDataModel().apply {
        streamId = episode.id
        name = episode.title
        streamType = "series"
        seriesId = series?.seriesId
        containerExtension = episode.containerExtension
        movieImage = episode.image
        streamUrl = getEpisodeUrl(episode)
    }

    /** The intent of the external player chosen for kind, or null for the app's own player. */
    private fun chosenExternalPlayer(context: Context, kind: String, url: String): Intent? {
        val packageName = AppPrefs.prefs.getString(kind + "_player_package_name", "") ?: ""
        if (packageName.isEmpty()) return null
        return Intent(context, PlayExternalPlayerActivity::class.java)
            .putExtra("url", url)
            .putExtra("app_name", AppPrefs.prefs.getString(kind + "_player_name", "") ?: "")
            .putExtra("package_name", packageName)
    }

    private fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
