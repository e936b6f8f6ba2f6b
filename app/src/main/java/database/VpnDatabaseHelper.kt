package database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velbevel.devplayer.vpn.models.VpnModel

/**
 * The saved VPN profiles: table "vpntable" (id, filename, filepath, username, name,
 * profilename, certificate_type). The profile's password is kept in the "name" column, where
 * the profile list reads it.
 */
class VpnDatabaseHelper(context: Context?) : SQLiteOpenHelper(context, "vpndatabase.db", null, 1) {

    var database: SQLiteDatabase? = null

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS vpntable(id INTEGER PRIMARY KEY AUTOINCREMENT,filename TEXT,filepath TEXT,username TEXT,name TEXT,profilename TEXT,certificate_type TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun saveVpn(model: VpnModel) = write {
        val values = ContentValues()
        values.put("filename", model.fileName)
        values.put("filepath", model.filePath)
        values.put("username", model.userName)
        values.put("name", model.password)
        values.put("profilename", model.profileName)
        values.put("certificate_type", model.certificateType)
        it.insert("vpntable", null, values)
    }

    /** Changes a saved profile's login (row [VpnModel.vpnId]). */
    fun updateVpn(model: VpnModel) = write {
        val values = ContentValues()
        values.put("username", model.userName)
        values.put("name", model.password)
        it.update("vpntable", values, "id = ?", arrayOf(model.vpnId.toString()))
    }

    /** Removes the saved profile with this id. */
    fun deleteVpn(id: Int) = write { it.delete("vpntable", "id = ?", arrayOf(id.toString())) }

    /** Runs [change] on the writable database, then closes it; a failure is only logged. */
    private fun write(change: (SQLiteDatabase) -> Unit) {
        try {
            database = writableDatabase
            database?.let(change)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }
}
