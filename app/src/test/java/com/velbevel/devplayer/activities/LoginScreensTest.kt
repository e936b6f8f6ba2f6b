/*
 * Checks both login routes, the username/password form of EnterActivity and the playlist form of
 * M3uLoginActivity, against the server that StandIn.useServer sets up. Each test fills fields and
 * clicks, then waits on toasts, started intents or finishing activities, because the requests
 * complete asynchronously. Results are read from MultiUserDatabase, DatabaseHelper and two
 * preference stores: AppPrefs holds the current userId, and AppPreferences holds panelNDS and url.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.MultiUserDatabase
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import start.lastToast
import testing.StandIn
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread

/** The Xtream Codes login form (EnterActivity) and the M3U login, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        StandIn.freshInstall()
        StandIn.useServer()
    }

    /**
     * Polls until something is started; nextStartedActivity consumes the intent, so it is kept the
     * moment it is non-null.
     */
    private fun nextOf(activity: Activity): Intent {
        var next: Intent? = null
        StandIn.waitFor("the next screen") { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /**
     * Builds a new form, puts the user in et_p1 and the password in et_p2, then submits; it
     * doesn't wait, so callers wait for the outcome.
     */
    private fun submit(user: String, password: String): Activity {
        val enter = Robolectric.buildActivity(EnterActivity::class.java).setup().get()
        enter.findViewById<EditText>(R.id.et_p1).setText(user)
        enter.findViewById<EditText>(R.id.et_p2).setText(password)
        enter.findViewById<View>(R.id.btn_positive).performClick()
        return enter
    }

    /**
     * Fills the playlist name and address (a URL or a local path) and returns the started intent,
     * which tests use to build ImportM3uActivity.
     */
    private fun loadPlaylist(name: String, url: String): Intent {
        val m3u = Robolectric.buildActivity(M3uLoginActivity::class.java).setup().get()
        m3u.findViewById<EditText>(R.id.et_name).setText(name)
        m3u.findViewById<EditText>(R.id.et_p3).setText(url)
        m3u.findViewById<View>(R.id.btn_positive).performClick()
        return shadowOf(m3u).nextStartedActivity
    }

    @Test
    fun theFormChecksItsFieldsAndAnAcceptedLoginSavesTheProfile() {
        val enter = submit("", "")
        val password = enter.findViewById<EditText>(R.id.et_p2)
        // Empty fields give et_p1 the error Required once the looper runs.
        ShadowLooper.idleMainLooper()
        assertEquals("Required", enter.findViewById<EditText>(R.id.et_p1).error?.toString())

        enter.findViewById<View>(R.id.ic_eyes).performClick()
        assertFalse(password.transformationMethod is PasswordTransformationMethod)
        enter.findViewById<View>(R.id.ic_eyes).performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)

        // Refresh DNS saves the server address under panelNDS, the panel that later logins use.
        enter.findViewById<View>(R.id.buttonRefreshDNS).performClick()
        StandIn.waitFor("the DNS") { lastToast() != null }
        assertEquals("Refreshed successfully", lastToast())
        assertEquals(StandIn.url, AppPreferences.prefs.getString("panelNDS", ""))

        enter.findViewById<EditText>(R.id.et_p1).setText("demo")
        password.setText("wrong")
        enter.findViewById<View>(R.id.btn_positive).performClick()
        // The toast changing from the refresh message marks the refusal's arrival.
        StandIn.waitFor("the refusal") { lastToast() != "Refreshed successfully" }
        assertEquals("Invalid username or password", lastToast())

        password.setText("demo123")
        enter.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(ImportActivity::class.java.name, nextOf(enter).component?.className)
        // Exactly one profile is saved, with p1 to p3 holding user, password and server and type
        // xtream code api; its userid becomes the current userId.
        val saved = MultiUserDatabase(context).getAllUsers().single()
        assertEquals(listOf("demo", "demo123", StandIn.url, "xtream code api"), listOf(saved.p1, saved.p2, saved.p3, saved.type))
        assertEquals(saved.userid, AppPrefs.prefs.getString("userId", ""))
        assertEquals(StandIn.url, AppPreferences.prefs.getString("url", ""))
    }

    @Test
    fun expiredAndBannedAccountsAreRefusedAndAMovedPanelIsFollowed() {
        for ((user, password) in listOf("expired" to "old123", "banned" to "ban123")) {
            // Resetting toasts on each pass keeps the wait from seeing the previous refusal; both
            // accounts get the expired message and nothing starts.
            ShadowToast.reset()
            val enter = submit(user, password)
            StandIn.waitFor("the refusal") { lastToast() != null }
            assertEquals("Your account has expired", lastToast())
            assertNull(shadowOf(enter).nextStartedActivity)
        }

        // stubs/server-data/redirects.txt: the panel under /moved/ answers 302 to the server's root
        AppPreferences.editor.putString("panelNDS", StandIn.url + "moved/").commit()
        val enter = submit("demo", "demo123")
        assertEquals(ImportActivity::class.java.name, nextOf(enter).component?.className)
        // The saved url is the server root, the redirect target, not the moved path.
        assertEquals(StandIn.url, AppPreferences.prefs.getString("url", ""))
    }

    @Test
    fun anM3uLoginImportsThePlaylistGroupsAndABadFileIsReported() {
        val playlist = StandIn.url + "get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
        // Importing this playlist saves one profile of type xtream code m3u and its live and movie
        // groups, then opens the dashboard.
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java, loadPlaylist("Evening", playlist)).setup().get()
        assertEquals(DashboardActivity::class.java.name, nextOf(import).component?.className)
        assertEquals(listOf("Evening" to "xtream code m3u"), MultiUserDatabase(context).getAllUsers().map { it.name to it.type })
        val content = DatabaseHelper(context)
        assertEquals(listOf("News", "Kids", "Radio"), content.queryCategories("live_category", null, false).map { it.categoryName })
        assertEquals(listOf("Action", "Family"), content.queryCategories("movie_category", null, false).map { it.categoryName })

        // A local file that isn't a playlist: the import finishes with an error toast, starts
        // nothing, adds no profile and leaves url on the earlier playlist.
        val notAPlaylist = File(context.cacheDir, "notes.m3u").apply { writeText("shopping list") }
        val bad = Robolectric.buildActivity(ImportM3uActivity::class.java, loadPlaylist("Notes", notAPlaylist.path)).setup().get()
        StandIn.waitFor("the error") { bad.isFinishing }
        ShadowLooper.idleMainLooper()
        assertEquals("The playlist could not be loaded", lastToast())
        assertNull(shadowOf(bad).nextStartedActivity)
        // the refused playlist leaves no profile and keeps the login that was there
        assertEquals(listOf("Evening"), MultiUserDatabase(context).getAllUsers().map { it.name })
        assertEquals(playlist, AppPreferences.prefs.getString("url", ""))
    }

    @Test
    fun cancelInTheProgressDialogStopsTheImport() {
        // A panel that sends the playlist only once Cancel has been pressed.
        val panel = ServerSocket(0)
        // The server thread holds its reply until this latch opens, so the import is still waiting
        // when Cancel is pressed.
        val cancelled = CountDownLatch(1)
        thread {
            panel.accept().use {
                cancelled.await()
                // The reply is a bare HTTP/1.0 status line and blank line, followed by the
                // playlist fetched from the test server.
                it.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".toByteArray() + URL(StandIn.url + "get.php?username=demo&password=demo123").readBytes())
            }
        }
        val intent = Intent(context, ImportM3uActivity::class.java).putExtra("url", "http://127.0.0.1:${panel.localPort}/get.php")
        val import = Robolectric.buildActivity(ImportM3uActivity::class.java, intent).setup().get()
        import.supportFragmentManager.findFragmentByTag("progress")!!.requireView().findViewById<View>(R.id.btn_negative).performClick()
        // Releasing the server after Cancel lets the request finish; the import must still not
        // continue.
        cancelled.countDown()
        assertTrue(import.isFinishing)
        // The job completing shows the cancelled work has stopped before checking that nothing was
        // started.
        StandIn.waitFor("the import to stop") { import.job!!.isCompleted }
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(import).nextStartedActivity)
        // Closes the listening socket; the accepted connection is closed by use in the thread.
        panel.close()
    }
}
