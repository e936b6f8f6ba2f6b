package app.database

/**
 * Names the app's stores use for a stream type: the table a list is kept in, and the settings key
 * its sort order is kept under (codes "0" default, "1" last added, "2" A-Z, "3" Z-A, "4"/"5"
 * channel number ascending/descending).
 */
object StoreNames {

    /** The table of DatabaseHelper that holds the given list, or null for an unknown one. */
    @JvmStatic
    fun tableName(type: String?): String? = when (type) {
        "favourite" -> "table_favorite"
        "playlist" -> "table_playlist_stream"
        "playlist_category" -> "table_playlist_categories"
        "parental_control" -> "table_parental_control"
        "recent_watch_series" -> "table_series_recent_watch"
        "recent_watch_movie", "recent_watch_live" -> "table_recent_watches"
        "backdrop" -> "table_backdrop"
        "live", "radio", "radio_streams" -> "table_live_streams"
        "movie" -> "table_movie_streams"
        "series" -> "table_series_streams"
        "live_category" -> "table_live_categories"
        "movie_category" -> "table_movie_categories"
        "series_category" -> "table_series_categories"
        else -> null
    }

    /** The settings key of a screen's sort order: "LiveSort", "VODSort", "SeriesSort", or the screen + "Sort". */
    @JvmStatic
    fun getTypeKey(type: String?): String = when (type) {
        "live" -> "LiveSort"
        "movie" -> "VODSort"
        "series" -> "SeriesSort"
        else -> type + "Sort"
    }

    /** The sort code stored under key, "0" (default order) when none is. */
    @JvmStatic
    fun getStoredValue(key: String): String? = AppPrefs.prefs.getString(key, "0")

    /** The sort code chosen for a screen type ("live", "movie_category"...). */
    @JvmStatic
    fun getSortOrder(type: String?): String? = getStoredValue(getTypeKey(type))
}
