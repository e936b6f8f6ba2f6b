/*
 * Adds an external player to the local player table after the user confirms, unless a row with the
 * same app name is already stored. The method first reads the matching rows. With no match, it
 * opens a writable connection, inserts the name and package, shows a toast and refreshes the
 * activity's list. Both steps share the activity's database helper and its database field, and
 * each connection is closed before the next one opens.
 */
package app.listeners

import android.content.ContentValues
import android.database.Cursor
import app.database.ExternalPlayerDatabase
import app.interfaces.ConfirmCallback
import app.utils.ToastUtils
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.k4.R

class AddExternalPlayerTask(
    private val activity: ShowExternalPlayerListActivity,
    private val appName: String,
    private val packageName: String
) : ConfirmCallback {

    override fun onConfirm() {
        activity.externalPlayerDatabase = ExternalPlayerDatabase(activity.appContext)
        val db = activity.externalPlayerDatabase!!
        val list = ArrayList<ExternalPlayerModelClass>()
        // A row counts as a duplicate only by app name, so the same package under another name is
        // inserted again.
        var exists = false

        val selectQuery = "SELECT  * FROM table_external_player WHERE appname=?"
        var c: Cursor? = null
        try {
            val readableDatabase = db.readableDatabase
            db.database = readableDatabase
            c = readableDatabase?.rawQuery(selectQuery, arrayOf(appName))
            if (c != null && c.moveToFirst()) {
                do {
                    val externalPlayerModelClass = ExternalPlayerModelClass()
                    externalPlayerModelClass.appName = c.getString(1)
                    list.add(externalPlayerModelClass)
                } while (c.moveToNext())
            }
            exists = list.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
            exists = false
        } finally {
            c?.close()
            db.database?.close()
        }

        if (!exists) {
            val db = activity.externalPlayerDatabase
            if (db != null) {
                try {
                    db.database = db.writableDatabase
                    val values = ContentValues()
                    values.put("appname", appName)
                    values.put("packagename", packageName)
                    db.database?.insert("table_external_player", null, values)
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    db.database?.close()
                }
            }
            // The added toast and the list refresh run even if the insert threw, since that
            // exception is caught above.
            ToastUtils.show(appName + " " + activity.getResources().getString(
                R.string.added_external_player), 2000, 1)
            activity.refresher.refresh()
        } else {
            ToastUtils.show(activity.getString(R.string.already_added), 3000, 3)
        }
    }

    override fun onCancel() {}
}
