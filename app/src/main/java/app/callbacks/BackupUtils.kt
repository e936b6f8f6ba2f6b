package app.callbacks

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.ExternalPlayerDatabase
import app.database.MultiUserDatabase
import app.database.StoreNames
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.k4.R
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object BackupUtils {

    /**
     * Makes sure the backup folder exists, asking for the storage permission first where Android
     * needs it.
     */
    fun checkBackup(activity: Activity) {
        if (ThemeApplier.canRecord(activity)) {
            RecordingManager.getBackupDirectory()
        }
    }

    /**
     * Applies the language chosen in the app (pref "language", a language code) to the screen's
     * resources. With none chosen the device language stays.
     */
    fun applyLanguage(activity: Activity) {
        val language = AppPrefs.prefs?.getString("language", null)
        if (language.isNullOrEmpty()) return
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(activity.resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
    }

    // ---- backup and restore (BackupTask) ----

    /**
     * Settings that belong to the login and the account, not to the user's choices: never backed
     * up or restored (the account checks read "isActive", the identity check "app_sorting").
     */
    private val ACCOUNT_KEYS = setOf("isActive", "app_sorting", "userLogin", "userId", "login_type", "isPlayerAdd")

    /**
     * The profile ids of the backup being restored, mapped to this install's ids of the same
     * profiles (filled by restoreUsers, read by the restores that follow it).
     */
    private val restoredUserIds = HashMap<String, String>()

    /**
     * The backup: the profiles (multi_users) always, then the chosen parts, each table under its
     * own name with its rows as JSON objects of their columns, and the settings as one object.
     */
    @JvmStatic
    fun createBackupJson(
        context: Context,
        favourites: Boolean,
        playlists: Boolean,
        recentWatches: Boolean,
        parentalControl: Boolean,
        externalPlayers: Boolean,
        settings: Boolean
    ): String {
        val json = JSONObject()
        json.put("multi_users", readRows(MultiUserDatabase(context), "multi_users"))
        val content = DatabaseHelper(context)
        val tables = ArrayList<String>()
        if (favourites) tables.add("table_favorite")
        if (playlists) tables += listOf("table_playlist_stream", "table_playlist_categories")
        if (recentWatches) tables += listOf("table_recent_watches", "table_series_recent_watch")
        if (parentalControl) tables.add("table_parental_control")
        for (table in tables) json.put(table, readRows(content, table))
        if (externalPlayers) json.put("table_external_player", readRows(ExternalPlayerDatabase(context), "table_external_player"))
        if (settings) {
            val values = JSONObject()
            for ((key, value) in AppPrefs.prefs.all) {
                if (key !in ACCOUNT_KEYS && (value is Boolean || value is Int || value is String)) values.put(key, value)
            }
            json.put("settings", values)
        }
        return json.toString()
    }

    /**
     * Adds the backup's profiles that this install lacks, keeping their ids; a profile it already
     * has (same name, login and URL) keeps this install's id, and the restored lists follow it.
     * False when they could not be read or written.
     */
    @JvmStatic
    fun restoreUsers(context: Context, users: JSONArray): Boolean {
        restoredUserIds.clear()
        return try {
            val database = MultiUserDatabase(context)
            val added = JSONArray()
            for (i in 0 until users.length()) {
                val row = users.getJSONObject(i)
                val model = MultiUserDBModel().apply {
                    name = row.optString("name")
                    p1 = row.optString("username")
                    p2 = row.optString("password")
                    p3 = row.optString("url")
                    type = row.optString("type")
                }
                val backupId = row.optString("userid")
                if (database.userExists(model)) {
                    restoredUserIds[backupId] = database.getUserId(model)
                } else {
                    restoredUserIds[backupId] = backupId
                    added.put(row)
                }
            }
            insertRows(database, "multi_users", added)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** Restores a stream list named by type ("favourite", "playlist", "recent_watch_movie"...). */
    @JvmStatic
    fun restoreStreams(context: Context, rows: JSONArray, type: String) {
        StoreNames.tableName(type)?.let { restoreTable(context, rows, it) }
    }

    /** Restores rows of a table of the content database; rows it already holds are skipped. */
    @JvmStatic
    fun restoreTable(context: Context, rows: JSONArray, table: String) {
        insertRows(DatabaseHelper(context), table, rows)
    }

    @JvmStatic
    fun restoreSeriesRecentWatch(context: Context, rows: JSONArray) {
        restoreTable(context, rows, "table_series_recent_watch")
    }

    /** Adds the backup's external players that are not saved yet. */
    @JvmStatic
    fun restoreExternalPlayers(context: Context, rows: JSONArray) {
        insertRows(ExternalPlayerDatabase(context), "table_external_player", rows)
    }

    /** Writes the backup's settings, leaving the login and account ones alone. */
    @JvmStatic
    fun restoreSettings(settings: JSONObject) {
        val editor = AppPrefs.editor
        for (key in settings.keys()) {
            if (key in ACCOUNT_KEYS) continue
            when (val value = settings.get(key)) {
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is String -> editor.putString(key, value)
            }
        }
        editor.apply()
    }

    /** Every row of the table, each a JSON object of its columns but the row number "id". */
    private fun readRows(helper: SQLiteOpenHelper, table: String): JSONArray {
        val rows = JSONArray()
        val db = helper.readableDatabase
        try {
            db.query(table, null, null, null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) {
                    val row = JSONObject()
                    for (i in 0 until cursor.columnCount) {
                        val column = cursor.getColumnName(i)
                        if (column != "id" && !cursor.isNull(i)) row.put(column, cursor.getString(i))
                    }
                    rows.put(row)
                }
            }
        } finally {
            db.close()
        }
        return rows
    }

    /**
     * Inserts the rows into the table: only the table's own columns, the profile id mapped by
     * restoreUsers, and no row the table already holds.
     */
    private fun insertRows(helper: SQLiteOpenHelper, table: String, rows: JSONArray) {
        val db = helper.writableDatabase
        try {
            val columns = db.query(table, null, "0", null, null, null, null).use { it.columnNames.toSet() } - "id"
            db.beginTransaction()
            try {
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i)
                    val values = ContentValues()
                    for (key in row.keys()) {
                        if (key in columns && !row.isNull(key)) values.put(key, row.getString(key))
                    }
                    values.getAsString("userid")?.let { id -> restoredUserIds[id]?.let { values.put("userid", it) } }
                    if (values.size() > 0 && !holds(db, table, values)) {
                        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE)
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            db.close()
        }
    }

    /** Whether the table has a row with these values (and nothing in the columns left out). */
    private fun holds(db: SQLiteDatabase, table: String, values: ContentValues): Boolean {
        val keys = values.keySet().toList()
        val where = keys.joinToString(" AND ") { "$it=?" }
        return DatabaseUtils.queryNumEntries(db, table, where, keys.map { values.getAsString(it) }.toTypedArray()) > 0
    }

    /**
     * The login help.
     */
    object HelpLauncher {
        fun show(context: Context, cancelable: Boolean) {
            AlertDialog.Builder(context)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_login_message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(cancelable)
                .show()
        }
    }
}
