package app.database

import android.content.Context
import android.content.SharedPreferences
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.UserAuthModelClass

/**
 * The login store (file "login_prefs"): panel url, username, password, profile name and the
 * account and server details of the last login, under the panel's own names. Every name below is
 * the same SharedPreferences or the same Editor.
 */
object AppPreferences {
    @JvmField
    val prefs: SharedPreferences =
        AppActivity.getAppContext().getSharedPreferences("login_prefs", Context.MODE_PRIVATE)
    @JvmField val preferences: SharedPreferences = prefs
    @JvmField val sharedPreferences: SharedPreferences = prefs

    @JvmField val editor: SharedPreferences.Editor = prefs.edit()

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences = prefs

    @JvmStatic
    fun getEditor(): SharedPreferences.Editor = editor

    @JvmStatic
    fun getUsername(): String? = prefs.getString("username", "")

    @JvmStatic
    fun setUsername(username: String) {
        editor.putString("username", username).apply()
    }

    @JvmStatic
    fun setPassword(password: String) {
        editor.putString("password", password).apply()
    }

    @JvmStatic
    fun setName(name: String?) {
        editor.putString("name", name).apply()
    }

    @JvmStatic
    fun saveUserInfo(info: UserAuthModelClass.UserInfo) {
        editor.putString("username", info.username)
            .putString("password", info.password)
            .putString("message", info.message)
            .putInt("auth", info.auth)
            .putString("status", info.status)
            .putString("exp_date", info.expDate)
            .putString("is_trial", info.isTrial)
            .putString("active_cons", info.activeCons)
            .putString("created_at", info.createdAt)
            .putString("max_connections", info.maxConnections)
            .putString("allowed_output_formats", info.allowedOutputFormats?.joinToString(","))
            .apply()
    }

    /** url is the panel address the login went to; the server's own details keep their names. */
    @JvmStatic
    fun saveServerInfo(info: UserAuthModelClass.ServerInfo, url: String?) {
        editor.putString("url", url)
            .putString("server_url", info.url)
            .putString("port", info.port)
            .putString("https_port", info.httpsPort)
            .putString("server_protocol", info.serverProtocol)
            .putString("rtmp_port", info.rtmpPort)
            .putString("timezone", info.timezone)
            .putString("timestamp_now", info.timestampNow)
            .putString("time_now", info.timeNow)
            .apply()
    }

    /** Forgets the login: every key of this store. */
    @JvmStatic
    fun clear() {
        editor.clear().apply()
    }
}
