package app.database

import android.content.Context

/** Deletes from a profile's recent watches (table_recent_watches, table_series_recent_watch). */
class ClearHelper(context: Context?) : DatabaseHelper(context) {

    /** Removes one recent watch: a series (kind "series" or "recent_watch_series") by series id, others by stream id. */
    fun deleteItem(id: String?, kind: String) {
        val series = kind == "series" || kind == "recent_watch_series"
        try {
            database = writableDatabase
            database?.delete(
                if (series) "table_series_recent_watch" else "table_recent_watches",
                (if (series) "series_id" else "stream_id") + "=? AND userid=?",
                arrayOf(id ?: "", userId())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Empties the recent watches of one stream type ("live", "movie", "series"), or all of them with
     * "all", of this profile or of the profile user.
     */
    fun clear(type: String, user: String = userId()) {
        try {
            database = writableDatabase
            if (type == "all" || type == "series") database?.delete("table_series_recent_watch", "userid=?", arrayOf(user))
            if (type == "all") database?.delete("table_recent_watches", "userid=?", arrayOf(user))
            else database?.delete("table_recent_watches", "userid=? AND stream_type=?", arrayOf(user, type))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }
}
