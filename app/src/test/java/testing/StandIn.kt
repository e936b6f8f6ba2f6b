package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.callbacks.RecordingManager
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.EpgDatabase
import app.database.MultiUserDatabase
import com.sun.net.httpserver.HttpServer
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.M3uLoginActivity
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.k4.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import java.net.ServerSocket
import java.nio.file.Path

/**
 * The stand-in server (stubs/) on a free port of this machine over the example data, and the
 * app's own login and import run against it, as a user's would.
 */
object StandIn {

    private var server: HttpServer? = null

    /**
     * The server's base URL: the one given as -Dstandin.url (a server started by the README's
     * command), else one started here on a free port on first use.
     */
    val url: String
        get() {
            System.getProperty("standin.url")?.let { return it }
            if (server == null) {
                val port = ServerSocket(0).use { it.localPort }
                server = StandInServer.start(Path.of("../stubs/server-data"), port)
            }
            return "http://127.0.0.1:${server!!.address.port}/"
        }

    /** Points the app's server settings at the stand-in server. */
    fun useServer() {
        AppPrefs.editor.putString("panel_documents_url", "${url}v1/projects/k4/databases/(default)/documents/")
            .putString("update_check_url", "${url}version")
            .putString("speedtest_url", "${url}speedtest/")
            .putString("vpn_certificates_url", "${url}certs/Certificates.zip")
            .commit()
    }

    /** Runs the main looper until [done] holds (network answers arrive on it), or fails. */
    fun waitFor(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Logs in through the login screen's view model (panel DNS from the remote panel document,
     * then player_api.php), as LoginFragment does; returns once the login has succeeded.
     */
    fun login(username: String = "demo", password: String = "demo123") {
        useServer()
        val model = LogViewModel()
        model.userModel.p1 = username
        model.userModel.p2 = password
        model.loadPanelDns(false, false)
        waitFor("login") { model.loginSuccess.value == true }
    }

    /** Logs in, then runs ImportActivity until it opens the dashboard; returns that intent. */
    fun loginAndImport(username: String = "demo", password: String = "demo123"): Intent {
        login(username, password)
        val import: Activity = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor("import") {
            next = shadowOf(import).nextStartedActivity
            next != null
        }
        assertTrue(next!!.component!!.className == DashboardActivity::class.java.name)
        assertTrue(AppPreferences.prefs.getString("username", "") == username)
        return next!!
    }

    /**
     * Logs in with the demo account's M3U playlist through the M3U login screen and runs its
     * import; returns the intent it opens the dashboard with.
     */
    fun loadPlaylist(): Intent {
        useServer()
        val login = Robolectric.buildActivity(M3uLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_name).setText("Evening")
        login.findViewById<EditText>(R.id.et_p3).setText(url + "get.php?username=demo&password=demo123&type=m3u_plus&output=ts")
        login.findViewById<View>(R.id.btn_positive).performClick()
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        var next: Intent? = null
        waitFor("the playlist") {
            next = shadowOf(import).nextStartedActivity
            next != null
        }
        return next!!
    }

    /**
     * A fresh install: the stores and the databases' single instances outlive a test in one JVM,
     * and the dashboard's section is process state. Test classes call it before each test.
     */
    fun freshInstall() {
        AppPrefs.editor.clear().commit()
        AppPreferences.clear()
        DatabaseHelper.instance = null
        MultiUserDatabase.instance = null
        EpgDatabase.instance = null
        RecordingManager.currentSection = DashboardActivity.DEFAULT_SECTION
    }
}
