package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.MultiUserDatabase
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * The M3U login: load starts the import of a playlist (a URL or a file), loadStreams parses it
 * into streams, saveStreams puts them with their groups as categories into the content database.
 * An M3U stream's id is its URL; extractBaseUrl / extractStreamId give the panel base and the
 * panel's stream id back from the stored URLs (for the panel EPG).
 */
object M3uPlaylistLoader {

    private val ATTRIBUTE = Regex("([\\w-]+)=\"([^\"]*)\"")

    /**
     * Logs in with the playlist at url and imports it (ImportM3uActivity), then the dashboard
     * opens. saveProfile: a new login, whose profile and login are stored once the import has
     * succeeded (saveProfile below; a profile picked from the list has them stored already).
     * replace: the playlist replaces the content held.
     */
    @JvmStatic
    fun load(activity: Activity, url: String, name: String, saveProfile: Boolean, replace: Boolean) {
        activity.startActivity(
            Intent(activity, ImportM3uActivity::class.java).putExtra("url", url).putExtra("replace", replace)
                .putExtra("name", name).putExtra("saveProfile", saveProfile)
        )
    }

    /** Stores the new login's profile and makes it the login, as MultiUserActivity does for an M3U profile. */
    @JvmStatic
    fun saveProfile(url: String, name: String) {
        val query = try { Uri.parse(url) } catch (e: Exception) { null }
        val model = MultiUserDBModel().apply {
            this.name = name
            p1 = query?.let { runCatching { it.getQueryParameter("username") }.getOrNull() } ?: ""
            p2 = query?.let { runCatching { it.getQueryParameter("password") }.getOrNull() } ?: ""
            p3 = url
            type = "xtream code m3u"
        }
        val users = MultiUserDatabase.getInstance()
        if (!users.userExists(model)) users.addUser(model)
        AppPreferences.editor.clear().apply()
        AppPreferences.editor.putString("username", model.p1.ifEmpty { "playlist" })
            .putString("password", model.p2.ifEmpty { "playlist" })
            .putString("url", url).putString("name", name).apply()
        AppPrefs.editor.putString("LiveSort", "0").putString("VODSort", "0").putString("SeriesSort", "0")
            .putString("userId", users.getUserId(model)).putString("epg_url", "")
            .putString("login_type", "xtream code m3u").apply()
    }

    /**
     * The streams of the M3U file at path, each with its group as category; the activity's
     * progress follows the reading. Throws when the file is no M3U playlist.
     */
    @JvmStatic
    fun loadStreams(file: String, activity: ImportM3uActivity): ArrayList<StreamDataModel> {
        val source = File(file)
        val total = source.length().coerceAtLeast(1)
        var read = 0L
        var info: String? = null
        var header = false
        val groups = HashMap<String, String>()
        val streams = ArrayList<StreamDataModel>()
        source.bufferedReader().useLines { lines ->
            for (raw in lines) {
                read += raw.length + 1
                val line = raw.trim()
                if (line.isEmpty()) continue
                if (!header) {
                    if (!line.startsWith("#EXTM3U")) throw IOException("not an M3U playlist: $file")
                    header = true
                } else if (line.startsWith("#EXTINF")) {
                    info = line
                } else if (!line.startsWith("#")) {
                    streams.add(toStream(info ?: "", line, streams.size + 1, groups, activity))
                    info = null
                    activity.progress.postValue(100f * read / total)
                }
            }
        }
        return streams
    }

    private fun toStream(info: String, url: String, num: Int, groups: HashMap<String, String>, context: Context): StreamDataModel {
        val attributes = ATTRIBUTE.findAll(info).associate { it.groupValues[1] to it.groupValues[2] }
        // The title follows the first comma after the attributes.
        val title = info.substring(info.lastIndexOf('"') + 1).substringAfter(',', "").trim()
        val type = when {
            url.contains("/movie/") -> "movie"
            url.contains("/series/") -> "series"
            else -> "live"
        }
        val group = attributes["group-title"].orEmpty()
        return StreamDataModel().apply {
            this.num = num
            name = title.ifEmpty { attributes["tvg-name"] ?: url }
            streamType = type
            streamId = url
            streamUrl = url
            streamIcon = attributes["tvg-logo"]
            epgChannelId = attributes["tvg-id"]
            categoryId = groups.getOrPut("$type/$group") { (groups.size + 1).toString() }
            categoryName = group.ifEmpty { context.getString(R.string.uncategories) }
            containerExtension = url.substringAfterLast('/').substringAfterLast('.', "")
        }
    }

    /**
     * Puts the streams into the content database by type (live, movie, series), each type's
     * groups as its categories.
     */
    @JvmStatic
    fun saveStreams(context: Context, streams: ArrayList<StreamDataModel>, replace: Boolean) {
        val database = DatabaseHelper(context)
        for (type in listOf("live", "movie", "series")) {
            val ofType = streams.filter { it.streamType == type }
            val categories = ofType.distinctBy { it.categoryId }.map {
                CategoryModel().apply {
                    categoryId = it.categoryId
                    categoryName = it.categoryName
                    streamType = type
                }
            }
            database.addCategories(ArrayList(categories), type + "_category", replace)
            database.insertStreams(ArrayList(ofType), type, replace)
        }
    }

    /** The base of a URL ("http://host:port/"); a path that is no URL comes back as it is. */
    @JvmStatic
    fun extractBaseUrl(url: String): String = try {
        val parsed = URL(url)
        parsed.protocol + "://" + parsed.authority + "/"
    } catch (e: Exception) {
        url
    }

    /** The panel's stream id in a stream URL: its last path segment without the extension. */
    @JvmStatic
    fun extractStreamId(streamUrl: String?): String? =
        streamUrl?.substringBefore('?')?.substringAfterLast('/')?.substringBefore('.')

    /** extractBaseUrl under the names other callers use. */
    @JvmStatic
    fun toBaseUrl(url: String): String = extractBaseUrl(url)

    @JvmStatic
    fun normalizeUrl(url: String): String = extractBaseUrl(url)

    /** extractStreamId under the names other callers use. */
    @JvmStatic
    fun toStreamId(streamUrl: String?): String? = extractStreamId(streamUrl)
}
