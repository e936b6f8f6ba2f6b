package app.database

import android.content.Context
import android.content.SharedPreferences
import com.velbevel.devplayer.activities.AppActivity

/**
 * The settings store (file "app_prefs"). Every name below is the same SharedPreferences or the
 * same Editor, so a key written through one is read through any other.
 */
object AppPrefs {
    const val LIVE_ITEM_ORDERING_TYPE = "liveItemOrderingType"

    @JvmField
    val prefs: SharedPreferences =
        AppActivity.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    @JvmField val preferences: SharedPreferences = prefs
    @JvmField val sharedPreferences: SharedPreferences = prefs
    @JvmField val PREFS: SharedPreferences = prefs

    @JvmField val editor: SharedPreferences.Editor = prefs.edit()
    @JvmField val EDITOR: SharedPreferences.Editor = editor

    @JvmStatic
    fun getPreferences(): SharedPreferences = prefs

    @JvmStatic
    fun getEditor(): SharedPreferences.Editor = editor
}
