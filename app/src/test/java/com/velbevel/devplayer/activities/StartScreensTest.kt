/*
 * Robolectric tests follow the first screens: where SplashActivity sends the user before and after
 * a logout, where each WelcomeActivity button leads, and how MultiUserActivity opens, deletes,
 * edits and lists saved profiles. Profiles are written through MultiUserDatabase before the screen
 * is built, and row() lays out the RecyclerView so its view holders exist to be clicked. Started
 * screens come from Robolectric's record of started intents, where nextStartedActivity removes the
 * intent it returns, and confirmation dialogs are reached through ShadowDialog.getLatestDialog.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.MultiUserDatabase
import app.ui.ProfileFragment
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.StreamDataModel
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testing.StandIn
import java.util.concurrent.TimeUnit

/** The splash's hand-off, the welcome screen and the profile list. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {

    /**
     * A getter rather than a stored value, so each use asks Robolectric for the application of the
     * test now running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        StandIn.freshInstall()
    }

    /**
     * Builds the splash, runs two seconds of main-looper time so tasks posted within that span
     * execute, and returns the class name of the screen the splash started.
     */
    private fun splashOpens(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        return shadowOf(splash).nextStartedActivity.component?.className
    }

    /**
     * All profiles share the same p1 and p2; only the name, the type and p3, the server or
     * playlist URL, differ.
     */
    private fun profile(name: String, type: String, url: String) = MultiUserDBModel().apply {
        this.name = name; p1 = "demo"; p2 = "demo123"; p3 = url; this.type = type
    }

    /**
     * Measuring with unspecified specs and laying the list out at 1000 by 2000 pixels makes the
     * RecyclerView bind holders for its visible rows; findViewHolderForAdapterPosition returns
     * null for an unbound row, which the !! turns into a failure.
     */
    private fun row(profiles: Activity, index: Int): View {
        val list = profiles.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun splashOpensTheDashboardWhenLoggedInAndTheProfilesAfterLogout() {
        StandIn.login()
        assertEquals(DashboardActivity::class.java.name, splashOpens())

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val menu = ProfileFragment.instance!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        menu.measure(0, 0)
        // The menu is laid out 5000 pixels tall so that its last row, the one tapped to log out,
        // is bound.
        menu.layout(0, 0, 1000, 5000)
        menu.findViewHolderForAdapterPosition(menu.adapter!!.itemCount - 1)!!.itemView
            .findViewById<View>(R.id.rlOuter).performClick()
        // Confirming must start the profile list, leave the username preference empty, and make
        // the next splash open the profile list instead of the dashboard.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(MultiUserActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component?.className)
        assertEquals("", AppPreferences.prefs.getString("username", ""))
        assertEquals(MultiUserActivity::class.java.name, splashOpens())
    }

    @Test
    fun welcomeButtonsOpenTheirScreens() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Each button is paired with the screen it must start; because nextStartedActivity
        // consumes the intent, each pass checks only the intent its own click started.
        for ((button, screen) in listOf(
            R.id.tv_login_with_xtreamcode_api to EnterActivity::class.java,
            R.id.tv_load_your_playlist_url to M3uLoginActivity::class.java,
            R.id.tv_local_media to com.velbevel.ndplayer.activities.MainActivity::class.java
        )) {
            welcome.findViewById<View>(button).performClick()
            assertEquals(screen.name, shadowOf(welcome).nextStartedActivity.component?.className)
        }
        assertEquals(View.GONE, welcome.findViewById<View>(R.id.buttonVpn).visibility)
    }

    @Test
    fun aProfileOpensItsPlaylistWhileAnXtreamProfileIsRefusedByTheIdentityCheck() {
        val playlist = StandIn.url + "get.php?username=demo&password=demo123&type=m3u_plus&output=ts"
        MultiUserDatabase(context).addUser(profile("Evening", "xtream code m3u", playlist))
        MultiUserDatabase(context).addUser(profile("Panel", "xtream code api", StandIn.url))
        // Evening is added first and Panel second, and the test expects them at rows 0 and 1 in
        // that order.
        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()

        // Tapping the xtream code api profile must neither show a dialog nor start any screen.
        row(profiles, 1).findViewById<View>(R.id.llOuter).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(profiles).nextStartedActivity)

        // Tapping the playlist profile must open ImportM3uActivity with the playlist as its url
        // extra; the URL is read back from AppPreferences and the login type from AppPrefs.
        row(profiles, 0).findViewById<View>(R.id.llOuter).performClick()
        val import = shadowOf(profiles).nextStartedActivity
        assertEquals(ImportM3uActivity::class.java.name, import.component?.className)
        assertEquals(playlist, import.getStringExtra("url"))
        assertEquals(playlist, AppPreferences.prefs.getString("url", ""))
        assertEquals("xtream code m3u", AppPrefs.prefs.getString("login_type", ""))
    }

    @Test
    fun deletingAProfileAsksFirstAndTakesOnlyItsOwnLists() {
        val users = MultiUserDatabase(context)
        users.addUser(profile("Kept", "xtream code api", StandIn.url))
        users.addUser(profile("Gone", "xtream code api", StandIn.url + "moved/"))
        // Destructuring takes the first two ids in the order getAllUsers returns them, which the
        // test expects to be Kept, then Gone.
        val (kept, gone) = users.getAllUsers().map { it.userid!! }
        val movie = arrayListOf(StreamDataModel().apply { streamId = "1001"; name = "Night Chase"; streamType = "movie" })
        // The userId preference decides which profile owns an inserted row, so it is set before
        // each user's two inserts; each user gets the same movie in favourite and in
        // recent_watch_movie.
        for (user in listOf(gone, kept)) {
            AppPrefs.editor.putString("userId", user).commit()
            DatabaseHelper(context).insertStreams(movie, "favourite", false)
            DatabaseHelper(context).insertStreams(movie, "recent_watch_movie", false)
        }
        // Switches userId to the given profile and counts its movie rows under category ids -3 and
        // -4; a user holding both inserts counts 1 + 1 = 2.
        fun listsOf(user: String): Int {
            AppPrefs.editor.putString("userId", user).commit()
            val lists = DatabaseHelper(context)
            return lists.getStreams("-3", "", "movie").size + lists.getStreams("-4", "", "movie").size
        }

        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        // Row 1 is Gone; the first delete is answered No, and both profiles remain.
        row(profiles, 1).findViewById<View>(R.id.delete_icon).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_no).performClick()
        assertEquals(2, users.getAllUsers().size)

        row(profiles, 1).findViewById<View>(R.id.delete_icon).performClick()
        // The confirmed delete must remove only Gone: its two rows drop to 0 while Kept keeps 2,
        // and the adapter shrinks to one row.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(listOf("Kept"), users.getAllUsers().map { it.name })
        assertEquals(1, profiles.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(0, listsOf(gone))
        assertEquals(2, listsOf(kept))
    }

    @Test
    fun anEditedProfileIsSavedAndTheListReloads() {
        MultiUserDatabase(context).addUser(profile("Evening", "xtream code m3u", StandIn.url + "get.php"))
        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        // openEditProfile is called directly, and the intent it starts is kept so the result can
        // be delivered against it later.
        profiles.openEditProfile(MultiUserDatabase(context).getAllUsers()[0])
        val toEdit = shadowOf(profiles).nextStartedActivity
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, toEdit).setup().get()
        edit.findViewById<EditText>(R.id.et_name).setText("Morning")
        edit.findViewById<View>(R.id.btn_positive).performClick()
        assertTrue(edit.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // receiveResult hands RESULT_OK to the profile screen as the answer to the toEdit request;
        // the list must then show the new name that was saved in the database.
        shadowOf(profiles).receiveResult(toEdit, Activity.RESULT_OK, Intent())
        assertEquals(listOf("Morning"), MultiUserDatabase(context).getAllUsers().map { it.name })
        assertEquals("Morning", row(profiles, 0).findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun withNoProfilesTheEmptyPanelShowsAndAddOpensTheLoginForm() {
        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        // With no profiles stored, the empty panel shows and the list is gone; both add controls
        // lead to EnterActivity.
        assertEquals(View.VISIBLE, profiles.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, profiles.findViewById<View>(R.id.recyclerView).visibility)
        for (add in listOf(R.id.ll_add_user, R.id.ll_add)) {
            profiles.findViewById<View>(add).performClick()
            assertEquals(EnterActivity::class.java.name, shadowOf(profiles).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun backOnTheProfilesAsksBeforeExiting() {
        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        // Back does not leave at once: it shows a dialog whose negative button closes it while the
        // screen stays open.
        profiles.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        exit.findViewById<View>(R.id.btn_negative).performClick()
        assertFalse(exit.isShowing)
        assertFalse(profiles.isFinishing)
    }
}
