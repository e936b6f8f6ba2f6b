package app.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.CategoryModel

/**
 * Parental control of the current profile: the categories it locked (table_parental_control)
 * and the password that unlocks them.
 */
class LocalDbHelper(context: Context?) : DatabaseHelper(context) {

    /**
     * Whether the profile locked the category. The lock must be for the same stream type unless
     * anyType is set or the lock was saved without one.
     */
    fun isLocked(categoryId: String?, streamType: String?, anyType: Boolean): Boolean {
        if (categoryId.isNullOrEmpty()) return false
        var where = "category_id=? AND userid=?"
        var args = arrayOf(categoryId, userId())
        if (!anyType && !streamType.isNullOrEmpty()) {
            where += " AND (stream_type IS NULL OR stream_type=?)"
            args += streamType
        }
        return try {
            database = readableDatabase
            DatabaseUtils.queryNumEntries(database, "table_parental_control", where, args) > 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            database?.close()
        }
    }

    /** Locks the category for the profile; with replace its other locks are dropped first. */
    fun insertParentalCategory(model: CategoryModel, replace: Boolean) {
        addCategories(arrayListOf(model), "parental_control", replace)
    }

    /** The profile's parental password, or default when it has none yet. */
    fun getPassword(default: String): String {
        return try {
            database = readableDatabase
            DatabaseUtils.stringForQuery(database, "SELECT password FROM $TABLE_PASSWORD WHERE userid=?", arrayOf(userId())) ?: default
        } catch (e: Exception) {
            // no row: no password set
            default
        } finally {
            database?.close()
        }
    }

    /** Sets the profile's parental password. */
    fun savePassword(password: String) {
        try {
            database = writableDatabase
            val values = ContentValues().apply {
                put("userid", userId())
                put("password", password)
            }
            database?.insertWithOnConflict(TABLE_PASSWORD, null, values, SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database?.close()
        }
    }

    companion object {
        @JvmField
        var instance: LocalDbHelper? = null

        @JvmStatic
        fun getInstance(): LocalDbHelper {
            if (instance == null) {
                instance = LocalDbHelper(AppActivity.getContext())
            }
            return instance!!
        }
    }
}
