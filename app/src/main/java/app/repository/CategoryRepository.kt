package app.repository

import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.LocalDbHelper
import app.database.StoreNames
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * Reads the content database for the browsing screens: a type's categories with the app's own
 * lists ("-1" all, "-3" favourites, "-4" recently watched, "-2" uncategorised) around the panel's,
 * a category's streams in the order the sort dialog stored, and the home screen's rows. Catch-up
 * ("tv_archive") and radio read the live tables; radio is the fixed category "-6". Playlist "-1"
 * is every playlist's streams.
 */
class CategoryRepository {

    /**
     * A helper of its own for each read: DatabaseHelper closes its database after each call, and
     * the home screen's loads run at the same time.
     */
    private val database: DatabaseHelper get() = DatabaseHelper(AppActivity.getAppContext())

    /**
     * The categories of type. A null label leaves that list of the app out, and so does its hide
     * setting; with hideLocked set, the categories the profile locked are left out when the
     * setting "hideParentalLockedCat" is on (until the user turns it off, as the settings screen
     * shows it).
     */
    fun categories(
        type: String, uncategorised: String?, recent: String?, favourites: String?, all: String?,
        hideLocked: Boolean = true
    ): ArrayList<CategoryModel> {
        if (type == "playlist") return database.queryCategories("playlist_category", null, false).onEach { it.streamType = type }
        val base = tableType(type)
        val panel = database.queryCategories(base + "_category", null, false)
        panel.forEach { if (it.streamType.isNullOrEmpty()) it.streamType = type }
        when (StoreNames.getSortOrder(base + "_category")) {
            "1" -> panel.reverse()
            "2" -> panel.sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.categoryName ?: "" })
            "3" -> panel.sortWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.categoryName ?: "" })
        }
        // Against all the panel's categories: a locked category's streams are not uncategorised.
        val hasUncategorised = uncategorised != null && uncategorisedStreams(base, panel).isNotEmpty()
        if (hideLocked && AppPrefs.prefs.getBoolean("hideParentalLockedCat", true)) {
            val locks = LocalDbHelper(AppActivity.getAppContext())
            panel.removeAll { locks.isLocked(it.categoryId, base, false) }
        }
        val suffix = when (base) {
            "live" -> "Live"
            "series" -> "Series"
            else -> "Movie"
        }
        val list = ArrayList<CategoryModel>()
        fun own(id: String, name: String?, hideKey: String) {
            if (name != null && !AppPrefs.prefs.getBoolean(hideKey, false)) {
                list.add(CategoryModel().apply { categoryId = id; categoryName = name; streamType = type })
            }
        }
        own("-1", all, "hideAll${suffix}Cat")
        own("-3", favourites, "hideFav$suffix")
        own("-4", recent, "hideRecentWatch$suffix")
        list.addAll(panel)
        val uncategorisedKey = if (base == "movie") "hideUnCategoryMovieEnable" else "hideUnCategory${suffix}Enable"
        if (hasUncategorised) own("-2", uncategorised, uncategorisedKey)
        return list
    }

    /** The streams of a category of type, sorted by the code stored for type ("1"..."5"). */
    fun streams(type: String, categoryId: String?, categoryType: String?): ArrayList<StreamDataModel> {
        val base = tableType(type)
        val streams = when {
            (type == "playlist" || categoryType == "playlist") && categoryId == "-1" ->
                ArrayList(playlists().flatMap { database.getStreams(it.categoryId, "playlist", "playlist") })
            type == "playlist" || categoryType == "playlist" -> database.getStreams(categoryId, "playlist", "playlist")
            categoryId == "-6" -> ArrayList(database.getStreams("-1", "live", "live").filter { it.streamType == "radio_streams" })
            categoryId == "-2" -> uncategorisedStreams(base, database.queryCategories(base + "_category", null, false))
            else -> database.getStreams(categoryId, base, base)
        }
        sort(streams, StoreNames.getSortOrder(type))
        return streams
    }

    /** The newest streams the panel added of type, at most limit of them. */
    fun latest(type: String, limit: Int): ArrayList<StreamDataModel> {
        val streams = database.getStreams("-1", type, type)
        sort(streams, "1")
        return ArrayList(streams.take(limit))
    }

    /** The profile's favourites (category "-3") or recent watches ("-4") of type. */
    fun ownList(categoryId: String, type: String): ArrayList<StreamDataModel> = database.getStreams(categoryId, type, type)

    /** The profile's playlists. */
    fun playlists(): ArrayList<CategoryModel> = categories("playlist", null, null, null, null)

    private fun uncategorisedStreams(base: String, panel: List<CategoryModel>): ArrayList<StreamDataModel> {
        val ids = panel.map { it.categoryId }.toSet()
        return ArrayList(database.getStreams("-1", base, base).filter { it.categoryId.isNullOrEmpty() || it.categoryId !in ids })
    }

    private fun sort(streams: ArrayList<StreamDataModel>, order: String?) {
        when (order) {
            "1" -> streams.sortByDescending { it.added?.toLongOrNull() ?: 0L }
            "2" -> streams.sortWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name ?: "" })
            "3" -> streams.sortWith(compareByDescending(String.CASE_INSENSITIVE_ORDER) { it.name ?: "" })
            "4" -> streams.sortBy { it.num }
            "5" -> streams.sortByDescending { it.num }
        }
    }

    /** The type whose tables hold a screen's content. */
    private fun tableType(type: String): String = when (type) {
        "tv_archive", "radio" -> "live"
        else -> type
    }
}
