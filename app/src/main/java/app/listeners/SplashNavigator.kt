package app.listeners

import android.content.Intent
import app.database.AppPreferences
import app.database.MultiUserDatabase
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.SplashActivity
import com.velbevel.devplayer.activities.WelcomeActivity

/**
 * The splash's hand-off (kind 1, posted by SplashActivity after its delay): opens the screen the
 * stores call for and closes the splash. A user logged in (the login store holds a username,
 * password and url, as the Xtream and M3U logins write them) goes to the dashboard; otherwise saved
 * profiles open the profile list, and with none the welcome screen opens.
 */
class SplashNavigator(val activity: SplashActivity, val kind: Int) : Runnable {

    override fun run() {
        // The user may have left the splash during the delay.
        if (activity.isFinishing) return
        val loggedIn = listOf("username", "password", "url").all {
            !AppPreferences.prefs.getString(it, "").isNullOrEmpty()
        }
        val next = when {
            loggedIn -> DashboardActivity::class.java
            MultiUserDatabase(activity).getAllUsers().isNotEmpty() -> MultiUserActivity::class.java
            else -> WelcomeActivity::class.java
        }
        activity.startActivity(Intent(activity, next))
        activity.finish()
    }
}
