/*
 * Stores programme-guide events (title, start, stop, description, channel id) in one SQLite table
 * that is replaced as a whole and never edited row by row. replaceEpg rebuilds the table, inserts
 * every non-null event inside a transaction and then closes the connection held in the database
 * field, so the next call reopens it. getInstance shares one helper built from
 * AppActivity.getContext().
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.activities.AppActivity
import app.models.EpgEvent

class EpgDatabase(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    var database: SQLiteDatabase? = null

    val createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_EPG + "(" + EPG_COLUMN_EPGID_AUTO + " INTEGER PRIMARY KEY," + EPG_COLUMN_STREAM_TITLE + " TEXT," + EPG_COLUMN_STREAM_START + " TEXT," + EPG_COLUMN_STREAM_STOP + " TEXT," + EPG_COLUMN_STREAM_DESCRIPTION + " TEXT," + EPG_COLUMN_STREAM_CHANNELID + " TEXT" + ")"

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    // Drops and recreates the table, then inserts all events in one transaction
    fun replaceEpg(epg: List<EpgEvent?>?): Boolean {
        // Keeps only the last insert's row id; it stays -1 for a null, empty or all-null list, so
        // such a call returns false although the table was emptied.
        var inserted: Long = -1
        var success = false
        try {
            // Reopen if a previous call closed the database
            if (database?.isOpen != true) {
                database = this.writableDatabase
            }
            // These run before the transaction starts, so the old rows are gone even when the
            // inserts below are rolled back.
            database?.execSQL("DROP TABLE IF EXISTS $TABLE_EPG")
            database?.execSQL(createTableSql)
            database?.beginTransaction()
            val values = ContentValues()
            if (epg != null && epg.isNotEmpty()) {
                for (listItem in epg) {
                    if (listItem == null) continue
                    values.put(EPG_COLUMN_STREAM_TITLE, listItem.title)
                    values.put(EPG_COLUMN_STREAM_START, listItem.start)
                    values.put(EPG_COLUMN_STREAM_STOP, listItem.stop)
                    values.put(EPG_COLUMN_STREAM_DESCRIPTION, listItem.description)
                    // Falls back to the title when the channel id is null or empty: channelId ""
                    // with title "News" stores "News".
                    values.put(EPG_COLUMN_STREAM_CHANNELID, if (!listItem.channelId.isNullOrEmpty()) listItem.channelId else listItem.title)
                    inserted = database?.insert(TABLE_EPG, null, values) ?: 0L
                }
            }
            database?.setTransactionSuccessful()
            // A freshly created table numbers rows from 1, so a successful last insert gives at
            // least 1; a failed insert returns -1 and a missing connection gives 0.
            if (inserted > 0) {
                success = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Commits when setTransactionSuccessful was reached, otherwise rolls the inserts back.
            if (database?.inTransaction() == true) {
                database?.endTransaction()
            }
            closeDatabase()
        }
        return success
    }

    fun closeDatabase() {
        database?.apply {
            if (isOpen) {
                close()
            }
        }
    }

    companion object {

        private const val DATABASE_NAME = "epgdatabase.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE_EPG = "epg"

        /* EPG Table Field identifiers */
        private const val EPG_COLUMN_EPGID_AUTO = "id_epg_auto"
        private const val EPG_COLUMN_STREAM_TITLE = "title"
        private const val EPG_COLUMN_STREAM_START = "start"
        private const val EPG_COLUMN_STREAM_STOP = "stop"
        private const val EPG_COLUMN_STREAM_DESCRIPTION = "description"
        private const val EPG_COLUMN_STREAM_CHANNELID = "channel_id"

        @JvmField
        var instance: EpgDatabase? = null

        @JvmStatic
        fun getInstance(): EpgDatabase {
            if (instance == null) {
                instance = EpgDatabase(AppActivity.getContext())
            }
            return instance!!
        }
    }
}
