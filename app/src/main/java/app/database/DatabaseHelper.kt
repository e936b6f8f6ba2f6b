package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * The content database: the panel's categories and streams, backdrops, and each profile's
 * favourites, playlists (table_playlist_categories / table_playlist_stream), recent watches and
 * parental locks. Lists are named by type ("favourite", "playlist", "recent_watch_movie",
 * "live", "movie_category"...), see StoreNames.tableName. Rows of a profile carry its userid
 * (AppPrefs "userId"); the panel's content is shared and replaced on each import.
 */
open class DatabaseHelper(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    @JvmField
    var database: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase) {
        for (table in STREAM_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table(id INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,num INTEGER," + STREAM_COLUMNS.joinToString(",") { "$it TEXT" } + ")")
        }
        for (table in CATEGORY_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table(id INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT,category_id TEXT,category_name TEXT,stream_type TEXT,created_at TEXT)")
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE_PASSWORD(userid TEXT PRIMARY KEY,password TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    protected fun userId(): String = AppPrefs.prefs.getString("userId", "-1") ?: "-1"

    /**
     * Adds the streams to the list named by type and returns how many rows were added. With replace
     * the list is emptied first (for a profile's list, only that profile's rows). Otherwise a list
     * holds each stream once: one already there is skipped, except in a recent-watch list, where it
     * moves to the top. Playlist rows belong to the playlist whose id the model's categoryId holds.
     */
    fun insertStreams(list: ArrayList<StreamDataModel>?, type: String, replace: Boolean): Long {
        val table = StoreNames.tableName(type) ?: return 0
        val user = userId()
        val forUser = table in USER_TABLES
        var added = 0L
        try {
            val db = writableDatabase
            database = db
            db.beginTransaction()
            try {
                if (replace) {
                    if (forUser) db.delete(table, "userid=?", arrayOf(user)) else db.delete(table, null, null)
                }
                for (model in list ?: ArrayList()) {
                    val values = toValues(model, user)
                    val playlistId = if (table == "table_playlist_stream") model.categoryId ?: "" else null
                    if (playlistId != null) values.put("playlist_category_id", playlistId)
                    if (!replace) {
                        val (where, args) = rowOf(model, if (forUser) user else null, playlistId)
                        if (table in RECENT_TABLES) {
                            db.delete(table, where, args)
                        } else if (count(db, table, where, args) > 0) {
                            continue
                        }
                    }
                    if (db.insert(table, null, values) > 0) added++
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return added
    }

    /** Whether the stream is in this profile's list named by type ("favourite"...). */
    fun isInTable(model: StreamDataModel?, type: String): Boolean {
        val table = StoreNames.tableName(type) ?: return false
        if (model == null) return false
        return try {
            database = readableDatabase
            val (where, args) = rowOf(model, userId(), null)
            count(database!!, table, where, args) > 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            database?.close()
        }
    }

    /**
     * Streams of a category, at most limit of them (0 for all). Category "-3" is this profile's
     * favourites and "-4" its recent watches (latest first), type "playlist" a playlist of it,
     * "-1" or none every stream; any other id a category of the panel's streamType list.
     */
    fun getStreamsByCategory(categoryId: String?, type: String, limit: Int, streamType: String): ArrayList<StreamDataModel> {
        val user = userId()
        val (table, where, args) = when {
            type == "playlist" -> Triple("table_playlist_stream", "userid=? AND playlist_category_id=?", arrayOf(user, categoryId ?: ""))
            categoryId == "-3" -> Triple("table_favorite", "userid=? AND stream_type=?", arrayOf(user, streamType))
            categoryId == "-4" -> Triple(
                StoreNames.tableName(if (streamType == "series") "recent_watch_series" else "recent_watch_movie"),
                "userid=? AND stream_type=?", arrayOf(user, streamType)
            )
            categoryId.isNullOrEmpty() || categoryId == "-1" -> Triple(StoreNames.tableName(streamType), null, null)
            else -> Triple(StoreNames.tableName(streamType), "category_id=?", arrayOf(categoryId))
        }
        val streams = ArrayList<StreamDataModel>()
        if (table == null) return streams
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            val order = if (categoryId == "-4") "id DESC" else "id"
            cursor = database?.query(table, null, where, args, null, null, order, if (limit > 0) limit.toString() else null)
            while (cursor != null && cursor.moveToNext()) {
                streams.add(readStream(cursor))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.close()
        }
        return streams
    }

    /** All streams of a category, see getStreamsByCategory. */
    fun getStreams(categoryId: String?, type: String, streamType: String): ArrayList<StreamDataModel> =
        getStreamsByCategory(categoryId, type, 0, streamType)

    /**
     * Adds the categories to the list named by type and returns the last row id (-1 when none was
     * added). With replace the list is emptied first. A new playlist gets its row id as its
     * category id.
     */
    fun addCategories(list: ArrayList<CategoryModel>?, type: String, replace: Boolean): Long {
        val table = StoreNames.tableName(type) ?: return -1
        val user = userId()
        var rowId = -1L
        try {
            val db = writableDatabase
            database = db
            if (replace) {
                if (table in USER_TABLES) db.delete(table, "userid=?", arrayOf(user)) else db.delete(table, null, null)
            }
            for (model in list ?: ArrayList()) {
                val values = ContentValues()
                values.put("userid", user)
                values.put("category_id", model.categoryId)
                values.put("category_name", model.categoryName)
                values.put("stream_type", model.streamType)
                values.put("created_at", model.createdAt)
                rowId = db.insert(table, null, values)
                if (rowId > 0 && model.categoryId == null) {
                    model.categoryId = rowId.toString()
                    db.update(table, ContentValues().apply { put("category_id", model.categoryId) }, "id=?", arrayOf(rowId.toString()))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
        return rowId
    }

    /**
     * The categories of the list named by type, in the order they were added; with byType only
     * those of streamType.
     */
    fun queryCategories(type: String, streamType: String?, byType: Boolean): ArrayList<CategoryModel> {
        val categories = ArrayList<CategoryModel>()
        val table = StoreNames.tableName(type) ?: return categories
        val clauses = ArrayList<String>()
        val args = ArrayList<String>()
        if (table in USER_TABLES) {
            clauses.add("userid=?"); args.add(userId())
        }
        if (byType) {
            clauses.add("stream_type=?"); args.add(streamType ?: "")
        }
        var cursor: Cursor? = null
        try {
            database = readableDatabase
            cursor = database?.query(table, null, clauses.joinToString(" AND ").ifEmpty { null }, args.toTypedArray(), null, null, "id")
            while (cursor != null && cursor.moveToNext()) {
                categories.add(CategoryModel().apply {
                    categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"))
                    categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name"))
                    this.streamType = cursor.getString(cursor.getColumnIndexOrThrow("stream_type"))
                    createdAt = cursor.getString(cursor.getColumnIndexOrThrow("created_at"))
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
            database?.close()
        }
        return categories
    }

    /** Deletes one of this profile's playlists with the streams in it. */
    fun deleteCategory(categoryId: String?) {
        try {
            database = writableDatabase
            val args = arrayOf(userId(), categoryId ?: "")
            database?.delete("table_playlist_categories", "userid=? AND category_id=?", args)
            database?.delete("table_playlist_stream", "userid=? AND playlist_category_id=?", args)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /** Forgets the panel's content (categories, streams, backdrops); profiles' lists stay. */
    fun clearAll() {
        try {
            database = writableDatabase
            for (table in STREAM_TABLES + CATEGORY_TABLES) {
                if (table !in USER_TABLES) database?.delete(table, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /** The stream of the cursor's current row, from any stream table. */
    fun readStream(cursor: Cursor): StreamDataModel {
        fun text(column: String): String? = cursor.getColumnIndex(column).let { if (it < 0) null else cursor.getString(it) }
        return StreamDataModel().apply {
            num = cursor.getColumnIndex("num").let { if (it < 0) 0 else cursor.getInt(it) }
            name = text("name"); streamType = text("stream_type"); streamId = text("stream_id")
            seriesId = text("series_id"); streamIcon = text("stream_icon"); epgChannelId = text("epg_channel_id")
            added = text("added"); categoryId = text("category_id"); containerExtension = text("container_extension")
            rating = text("rating"); cover = text("cover"); plot = text("plot"); cast = text("actors")
            director = text("director"); genre = text("genre"); releaseDate = text("release_date")
            duration = text("duration"); description = text("description"); backdropPath = text("backdrop_path")
            youtubeTrailer = text("youtube_trailer"); categoryName = text("category_name")
            playlistCategoryId = text("playlist_category_id"); channelId = text("channel_id")
            streamUrl = text("url"); coverBig = text("cover_big"); movieImage = text("movie_image")
        }
    }

    fun closeDatabase() {
        database?.apply {
            if (isOpen) close()
        }
    }

    private fun toValues(model: StreamDataModel, user: String) = ContentValues().apply {
        put("userid", user); put("num", model.num); put("name", model.name); put("stream_type", model.streamType)
        put("stream_id", model.streamId); put("series_id", model.seriesId); put("stream_icon", model.streamIcon)
        put("epg_channel_id", model.epgChannelId); put("added", model.added); put("category_id", model.categoryId)
        put("container_extension", model.containerExtension); put("rating", model.rating); put("cover", model.cover)
        put("plot", model.plot); put("actors", model.cast); put("director", model.director); put("genre", model.genre)
        put("release_date", model.releaseDate); put("duration", model.duration); put("description", model.description)
        put("backdrop_path", model.backdropPath); put("youtube_trailer", model.youtubeTrailer)
        put("category_name", model.categoryName); put("playlist_category_id", model.playlistCategoryId)
        put("channel_id", model.channelId); put("url", model.streamUrl); put("cover_big", model.coverBig)
        put("movie_image", model.movieImage)
    }

    /**
     * The row of a stream: a series by its series id when it has one, else by stream id; of the
     * profile user and of the playlist when they are given.
     */
    private fun rowOf(model: StreamDataModel, user: String?, playlistId: String?): Pair<String, Array<String>> {
        val bySeries = model.streamType == "series" && !model.seriesId.isNullOrEmpty()
        var where = (if (bySeries) "series_id" else "stream_id") + "=?"
        var args = arrayOf((if (bySeries) model.seriesId else model.streamId) ?: "")
        if (user != null) {
            where += " AND userid=?"; args += user
        }
        if (playlistId != null) {
            where += " AND playlist_category_id=?"; args += playlistId
        }
        return where to args
    }

    private fun count(db: SQLiteDatabase, table: String, where: String, args: Array<String>): Long =
        DatabaseUtils.queryNumEntries(db, table, where, args)

    companion object {
        private const val DATABASE_NAME = "content.db"
        private const val DATABASE_VERSION = 1
        const val TABLE_PASSWORD = "table_parental_password"

        private val RECENT_TABLES = listOf("table_recent_watches", "table_series_recent_watch")
        private val STREAM_TABLES = listOf(
            "table_favorite", "table_playlist_stream", "table_backdrop",
            "table_live_streams", "table_movie_streams", "table_series_streams"
        ) + RECENT_TABLES
        private val CATEGORY_TABLES = listOf(
            "table_playlist_categories", "table_parental_control",
            "table_live_categories", "table_movie_categories", "table_series_categories"
        )
        private val USER_TABLES = listOf(
            "table_favorite", "table_playlist_stream", "table_playlist_categories", "table_parental_control"
        ) + RECENT_TABLES
        private val STREAM_COLUMNS = listOf(
            "name", "stream_type", "stream_id", "series_id", "stream_icon", "epg_channel_id", "added",
            "category_id", "container_extension", "rating", "cover", "plot", "actors", "director", "genre",
            "release_date", "duration", "description", "backdrop_path", "youtube_trailer", "category_name",
            "playlist_category_id", "channel_id", "url", "cover_big", "movie_image"
        )

        @JvmField
        var instance: DatabaseHelper? = null

        @JvmStatic
        fun getInstance(): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(AppActivity.getContext())
            }
            return instance!!
        }
    }
}
