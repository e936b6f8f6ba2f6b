/*
 * Keeps a list of external player apps, each an app name and a package name, in its own SQLite
 * file. When the file is first created, two default players are seeded, guarded by a preference
 * flag so seeding happens at most once while that flag stays set. addPlayers, all and
 * deleteByAppName each open a connection, keep it in the database field and close it in finally.
 * The icon and user-id columns exist in the schema, but no method here writes or reads them.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.velbevel.devplayer.models.ExternalPlayerModelClass

class ExternalPlayerDatabase(context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    var database: SQLiteDatabase? = null
    var createTableSql = "CREATE TABLE IF NOT EXISTS $TABLE_EXTERNAL_PLAYERS($COL_AUTO_ID INTEGER PRIMARY KEY,$COL_PLAYER_APP_NAME TEXT,$COL_PLAYER_PACKAGE_NAME TEXT,$COL_PLAYER_APP_ICON TEXT,$COL_USER_ID TEXT)"

    /* Public Methods */

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
        // If the database file is created again while the flag is already true, the new table
        // starts empty with no default players.
        if (!AppPrefs.preferences.getBoolean("isPlayerAdd", false)) {
            var listExternalPlayer = ArrayList<ExternalPlayerModelClass>()
            listExternalPlayer.add(ExternalPlayerModelClass("Mx Player", "com.mxtech.videoplayer.ad"))
            listExternalPlayer.add(ExternalPlayerModelClass("VLC Player", "org.videolan.vlc"))
            // Inserted through db: this runs while the database is being created, so it cannot be
            // opened again here.
            for (item in listExternalPlayer) db.insert(TABLE_EXTERNAL_PLAYERS, null, ContentValues().apply {
                put(COL_PLAYER_APP_NAME, item.appName)
                put(COL_PLAYER_PACKAGE_NAME, item.packageName)
            })
            AppPrefs.editor.putBoolean("isPlayerAdd", true)
            AppPrefs.editor.apply()
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Inserts each entry without checking for an existing one, so the same name can be stored
     * twice; there is no transaction, so rows inserted before an exception stay.
     */
    fun addPlayers(externalPlayerList: ArrayList<ExternalPlayerModelClass>) {
        try {
            database = this.writableDatabase
            for (item in externalPlayerList) {
                val values = ContentValues()
                values.put(COL_PLAYER_APP_NAME, item.appName)
                values.put(COL_PLAYER_PACKAGE_NAME, item.packageName)
                database?.insert(TABLE_EXTERNAL_PLAYERS, null, values)
            }
        } catch (e: SQLiteFullException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    /**
     * Builds a new model per row from the name and package columns; on an exception it returns the
     * players read so far, and finally still closes the cursor and the connection.
     */
    val all: ArrayList<ExternalPlayerModelClass> get() {
        val players = ArrayList<ExternalPlayerModelClass>()
        val query = "SELECT * FROM $TABLE_EXTERNAL_PLAYERS"
        Log.i("query", "External Player " + query)
        var cursor: Cursor? = null
        try {
            database = this.readableDatabase
            cursor = database?.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val player = ExternalPlayerModelClass()
                    player.appName = cursor.getString(cursor.getColumnIndex(COL_PLAYER_APP_NAME))
                    player.packageName = cursor.getString(cursor.getColumnIndex(COL_PLAYER_PACKAGE_NAME))
                    players.add(player)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            return players
        } finally {
            cursor?.close()
            database?.close()
        }
        return players
    }

    /**
     * Returns how many rows had exactly this app name, e.g. 2 if it was added twice, or 0 if none
     * matched or the delete threw; a null connection makes the !! throw, which also yields 0.
     */
    fun deleteByAppName(appname: String): Int {
        var affectedRows: Int
        try {
            database = writableDatabase
            affectedRows = database?.delete(TABLE_EXTERNAL_PLAYERS, "$COL_PLAYER_APP_NAME=? ", arrayOf(appname))!!
        } catch (e: Exception) {
            affectedRows = 0
        } finally {
            database?.close()
        }
        return affectedRows
    }

    companion object {
        private const val DATABASE_NAME = "externalplayerdatabase.db"
        private const val DATABASE_VERSION = 3
        private const val TABLE_EXTERNAL_PLAYERS = "table_external_player"
        private const val COL_AUTO_ID = "id"
        private const val COL_PLAYER_APP_NAME = "appname"
        private const val COL_PLAYER_PACKAGE_NAME = "packagename"
        private const val COL_PLAYER_APP_ICON = "appicon"
        private const val COL_USER_ID = "user_id_referred"
    }
}
