/*
 * Stores user profiles in a SQLite table keyed by a generated text userid, holding name, type and
 * three more fields in the username, password and url columns. addUser creates a profile,
 * updateUser rewrites it by userid, userExists and getUserId match all five stored fields, and
 * getAllUsers turns every row into a model through cursorToUser. Each method opens a connection
 * and closes it before returning. Upgrading from a version below 3 and resetTable both drop and
 * rebuild the table, but only the upgrade calls AppUtils.resetAccess.
 */
package app.database

import app.callbacks.AppUtils
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteFullException
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.MultiUserDBModel
import java.util.ArrayList
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

class MultiUserDatabase(var context: Context?) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION ) {

    var database: SQLiteDatabase? = null

    /**
     * userid is the primary key, so a second row with the same id is rejected; auto_id and image
     * are columns no method here writes, so they stay null.
     */
    var createTableSql = "CREATE TABLE IF NOT EXISTS $TABLE_MULTI_USERS($COL_AUTO_ID INTEGER ," + "$COL_USER_NAME TEXT," + "$COL_USERNAME TEXT," + "$COL_USER_PASSWORD TEXT," + "$COL_USER_TYPE TEXT," + "image TEXT," + "$COL_USER_ID TEXT PRIMARY KEY," + "$COL_USER_URL TEXT" + ")"


    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Before version 3: recreate the table, then reset access
        if (oldVersion < 3) {
            // Any failure here is caught and printed, so opening the database does not fail
            // because of it.
            try {
                db.execSQL("DROP TABLE IF EXISTS $TABLE_MULTI_USERS")
                onCreate(db)

                AppUtils.resetAccess(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * writableDatabase is called before the try, so a failure to open reaches the caller instead
     * of being printed.
     */
    fun addUser(model: MultiUserDBModel) {
        database = writableDatabase
        try {
            val values = ContentValues()
            // Appends a random number from 0 to 99 to the UUID text; removing the four hyphens
            // leaves 32 hex digits plus one or two digits, i.e. 33 or 34 characters.
            var uuid = ("" + UUID.randomUUID()) + Random().nextInt(100)
            var userId = ""
            if (uuid.contains("-")) {
                val pattern = Pattern.compile("-")
                val matcher = pattern.matcher(uuid)
                userId = matcher.replaceAll("")
            }
            values.put(COL_USER_ID, userId)
            values.put(COL_USERNAME, model.p1)
            values.put(COL_USER_PASSWORD, model.p2)
            values.put(COL_USER_URL, model.p3)
            values.put(COL_USER_NAME, model.name)
            values.put(COL_USER_TYPE, model.type)
            // insert reports a failure such as a duplicate userid by returning -1, which is
            // ignored here.
            database?.insert(TABLE_MULTI_USERS, null, values)
        } catch (e: SQLiteFullException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    fun userExists(model : MultiUserDBModel) : Boolean{
        var selectQuery = "SELECT  * FROM $TABLE_MULTI_USERS " +
                "WHERE $COL_USERNAME =? " +
                "AND $COL_USER_NAME =? " +
                "AND $COL_USER_PASSWORD =? " +
                "AND $COL_USER_URL =? " +
                "AND $COL_USER_TYPE =?"
        // Values are bound in placeholder order, so they must stay aligned with the WHERE clause
        // above; type is turned into text for binding.
        val selectionArgs = arrayOf(model.p1, model.name, model.p2, model.p3, model.type.toString())
        Log.i("query", " " + selectQuery)
        var cursor: Cursor? = null
        var cursorCount = 0
        return try {
            database = this.readableDatabase
            cursor = database?.rawQuery(selectQuery, selectionArgs)
            if (cursor != null) {
                cursorCount = cursor.count
            }
            // True when at least one row matches all five fields; only SQLException is caught, and
            // other exceptions reach the caller after finally runs.
            cursorCount > 0
        }
        catch (err: SQLException) {
            return false
        } finally {
            cursor?.close()
            database?.close()
        }
    }
    /**
     * Deletes every profile by recreating the empty table through onCreate; errors are printed and
     * the connection is still closed.
     */
    fun resetTable() {
        try {
            database = this.writableDatabase
            if (database != null) {
                database!!.execSQL("DROP TABLE IF EXISTS $TABLE_MULTI_USERS")
                onCreate(database!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    fun getAllUsers(): ArrayList<MultiUserDBModel> {
        val userList: ArrayList<MultiUserDBModel> = ArrayList<MultiUserDBModel>()
        val readDB = readableDatabase
        // The transaction begins before the try and is ended in finally; setTransactionSuccessful
        // is reached only when every row was read.
        readDB?.beginTransaction()
        val selectQuery = "SELECT *" +
                "FROM $TABLE_MULTI_USERS"
        Log.i("query", "MultiUser " + selectQuery)
        var cursor: Cursor? = null
        try {
            if (readDB != null) {
                cursor = readDB.rawQuery(selectQuery, null)
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    userList.add(cursorToUser(cursor))
                } while (cursor.moveToNext())
            }
            cursor?.close()
            readDB?.setTransactionSuccessful()
        } catch (e: SQLiteFullException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MultiUserDatabase", "getuser()->$e")
        } finally {
            cursor?.close()
            readDB?.endTransaction()
            readDB?.close()
        }
        // After an exception the list holds only the rows read before it, and that partial list is
        // returned.
        return userList
    }

    fun getUserId(model : MultiUserDBModel) : String{
        var userID : String= "-1"
        var selectQuery = "SELECT  * FROM $TABLE_MULTI_USERS " +
                "WHERE  $COL_USER_NAME =? " +
                "AND $COL_USERNAME =? " +
                "AND $COL_USER_PASSWORD =? " +
                "AND $COL_USER_URL =? " +
                "AND $COL_USER_TYPE =? LIMIT 1"
        // Bound in the order of this query's placeholders, which differs from userExists: name
        // comes before username here.
        val selectionArgs = arrayOf(model.name, model.p1, model.p2, model.p3, model.type.toString())
        Log.i("query", " " + selectQuery)
        var cursor: Cursor? = null
        try {
            val db = this.readableDatabase
            database = db
            if (db != null) {
                cursor = db.rawQuery(selectQuery, selectionArgs)
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // LIMIT 1 gives at most one row, so this runs once; with no match the default
                    // "-1" is returned.
                    userID = cursor.getString(cursor.getColumnIndex(COL_USER_ID))

                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {

            return "-1"
        } finally {
            cursor?.close()
            database?.close()
        }
        return userID
    }

    /**
     * Reads by column name, so column order in the table does not matter; expects the cursor on a
     * row with all six columns and leaves its position and closing to the caller.
     */
    fun cursorToUser(cursor: Cursor): MultiUserDBModel {
        val multiUser = MultiUserDBModel()
        multiUser.name = cursor.getString(cursor.getColumnIndex(COL_USER_NAME))
        multiUser.p1 = cursor.getString(cursor.getColumnIndex(COL_USERNAME))
        multiUser.p2 = cursor.getString(cursor.getColumnIndex(COL_USER_PASSWORD))
        multiUser.type = cursor.getString(cursor.getColumnIndex(COL_USER_TYPE))
        multiUser.userid = cursor.getString(cursor.getColumnIndex(COL_USER_ID))
        multiUser.p3 = cursor.getString(cursor.getColumnIndex(COL_USER_URL))
        return multiUser
    }

    companion object {
        private const val DATABASE_NAME = "MultiUsers.db"
        private const val DATABASE_VERSION = 3
        private const val TABLE_MULTI_USERS = "multi_users"

        private const val COL_AUTO_ID = "auto_id"
        private const val COL_USERNAME = "username"
        private const val COL_USER_PASSWORD = "password"
        private const val COL_USER_URL = "url"
        private const val COL_USER_NAME = "name"
        private const val COL_USER_TYPE = "type"
        private const val COL_USER_ID = "userid"

        @JvmField
        var instance: MultiUserDatabase? = null


        @JvmStatic
        fun getInstance(): MultiUserDatabase {
            if (instance == null) {
                instance = MultiUserDatabase(AppActivity.getContext())
            }
            return instance!!
        }
    }

    /** Writes a profile's name, username, password and URL back to its row (by userid). */
    fun updateUser(model: MultiUserDBModel) {
        // type is not written, so it keeps its stored value; an id with no matching row changes
        // nothing and raises no error.
        try {
            database = writableDatabase
            val values = ContentValues()
            values.put(COL_USER_NAME, model.name)
            values.put(COL_USERNAME, model.p1)
            values.put(COL_USER_PASSWORD, model.p2)
            values.put(COL_USER_URL, model.p3)
            database?.update(TABLE_MULTI_USERS, values, "$COL_USER_ID=?", arrayOf(model.userid.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }
}
