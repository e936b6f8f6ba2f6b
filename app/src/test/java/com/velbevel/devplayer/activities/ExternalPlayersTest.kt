/*
 * Drives the external-player screens under Robolectric: the list of added players, the picker of
 * installed apps, the per-kind player choice, the hand-off activities that either launch the
 * chosen app or offer its store page, and the channel long-press menu. A player counts as
 * installed only once its PackageInfo is registered with the shadow package manager, so each test
 * decides which players are present. Each intent an activity starts is read back with
 * nextStartedActivity and used to build the next activity, so a test follows one chain of screens.
 * Dialog buttons take effect only after the main looper is idled.
 */
package com.velbevel.devplayer.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerLauncher
import app.database.AppPrefs
import app.database.ExternalPlayerDatabase
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpisodeSeasonModel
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
import org.robolectric.shadows.ShadowToast
import start.Screen
import start.Menus
import testing.StandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExternalPlayersTest {

    /**
     * The Robolectric application, whose shadow package manager and preferences are shared by
     * every activity a test builds.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        // Runs before each test so databases and preferences don't carry over; the first test
        // expects the player database to hold Mx Player and VLC Player afterwards.
        StandIn.freshInstall()
    }

    /**
     * Registers a package under a label so the app picker can list it and the launch activities
     * find it installed; nonLocalizedLabel is the text the picker shows.
     */
    private fun install(packageName: String, label: String) =
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
        })

    /**
     * Waits until the list has more than index rows, since rows can be bound asynchronously, then
     * clicks the row and presses btn_yes in the confirm dialog it opens; idling the looper lets
     * the confirmed action and its toast run.
     */
    private fun tapAndConfirm(list: RecyclerView, index: Int) {
        StandIn.waitFor("rows", 5) { list.childCount > index }
        list.getChildAt(index).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Text of the latest toast, read through its view as a TextView, so it only works for toasts
     * shown with a text view.
     */
    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    @Test
    fun addedPlayersAreListedRemovedAndAddedFromTheInstalledApps() {
        install("org.example.player", "Example Player")
        val screen = Robolectric.buildActivity(AddedExternalPlayerActivity::class.java).setup()
        val added = screen.get()
        assertTrue(Screen.texts(added).containsAll(listOf("Mx Player", "VLC Player")))
        // Row 1 is VLC Player; after confirming, it is gone from the screen and the database holds
        // only Mx Player, so removal updates both.
        tapAndConfirm(added.findViewById(R.id.recyclerView), 1)
        assertFalse(Screen.texts(added).contains("VLC Player"))
        assertEquals(listOf("Mx Player"), ExternalPlayerDatabase(context).all.map { it.appName })

        added.findViewById<Button>(R.id.btn_add).performClick()
        // The add button starts the installed-app picker, and its intent is replayed to build that
        // activity.
        val apps = Robolectric.buildActivity(ShowExternalPlayerListActivity::class.java, shadowOf(added).nextStartedActivity).setup().get()
        StandIn.waitFor("installed apps", 5) { Screen.texts(apps).contains("Example Player") }
        // Confirming Example Player appends it after Mx Player, with its package name taken from
        // the installed PackageInfo.
        tapAndConfirm(apps.findViewById(R.id.recyclerView), 0)
        assertEquals("Example Player External player added", toast())
        assertEquals(listOf("Mx Player/com.mxtech.videoplayer.ad", "Example Player/org.example.player"),
            ExternalPlayerDatabase(context).all.map { it.appName + "/" + it.packageName })
        // Confirming the same app again is refused with already_added and the count stays at 2.
        tapAndConfirm(apps.findViewById(R.id.recyclerView), 0)
        assertEquals(context.getString(R.string.already_added), toast())
        assertEquals(2, ExternalPlayerDatabase(context).all.size)

        // Pausing and resuming makes the added-players screen reload, so it now shows the player
        // added from the other screen.
        screen.pause().resume()
        ShadowLooper.idleMainLooper()
        assertTrue(Screen.texts(added).contains("Example Player"))
    }

    @Test
    fun eachKindPlaysInTheAppChosenInPlayerSelection() {
        // Logs in so stream URLs can be built; the live URL asserted below is the base followed by
        // live/demo/demo123/101.
        StandIn.login()
        val selection = Robolectric.buildActivity(PlayerSelectionActivity::class.java).setup().get()
        // Spinner positions choose the app per kind: live 1 and series 1 give Mx Player, movie 2
        // gives VLC, as the assertions show; idling lets the listeners save the package names to
        // AppPrefs.
        selection.findViewById<Spinner>(R.id.spinner_live).setSelection(1)
        selection.findViewById<Spinner>(R.id.spinner_movie).setSelection(2)
        selection.findViewById<Spinner>(R.id.spinner_series).setSelection(1)
        ShadowLooper.idleMainLooper()
        assertEquals("com.mxtech.videoplayer.ad", AppPrefs.prefs.getString("live_player_package_name", ""))

        // Takes the next intent the selection screen started and checks that it targets
        // PlayExternalPlayerActivity, the route every launch here goes through.
        fun sent(): Intent = shadowOf(selection).nextStartedActivity.also {
            assertEquals(PlayExternalPlayerActivity::class.java.name, it.component?.className)
        }
        PlayerLauncher.launch(selection, StreamDataModel().apply { streamId = "101"; streamType = "live" }, "1", "live")
        val live = sent()
        assertEquals("Mx Player", live.getStringExtra("app_name"))
        assertEquals(StandIn.url + "live/demo/demo123/101", live.getStringExtra("url"))
        PlayerLauncher.launch(selection, StreamDataModel().apply { streamId = "1001"; streamType = "movie"; containerExtension = "mp4" }, "11", "movie")
        assertEquals("org.videolan.vlc", sent().getStringExtra("package_name"))
        // An episode follows the series choice, so Mx Player again.
        PlayerLauncher.playEpisode(selection, EpisodeSeasonModel().apply { id = "50001"; containerExtension = "mp4" }, null, null)
        assertEquals("com.mxtech.videoplayer.ad", sent().getStringExtra("package_name"))

        // MX missing: the install prompt; Install it opens its store page, Cancel closes
        val prompt = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, live).setup().get()
        // Mx Player isn't installed yet, so the live intent brings up an AlertDialog whose message
        // is the app name followed by alert_player.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Mx Player " + context.getString(R.string.alert_player), shadowOf(dialog).message)
        // The positive button opens the store page for the package and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(prompt).nextStartedActivity.dataString)
        assertTrue(prompt.isFinishing)
        // A second instance checks the negative button, which starts nothing but still finishes.
        val cancelled = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, live).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(cancelled).nextStartedActivity)
        assertTrue(cancelled.isFinishing)

        // With the package installed, the same intent skips the dialog and starts ACTION_VIEW on
        // the stream URL, limited to that package.
        install("com.mxtech.videoplayer.ad", "MX")
        val handOff = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, live).setup().get()
        val view = shadowOf(handOff).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.mxtech.videoplayer.ad", view.`package`)
        assertEquals(StandIn.url + "live/demo/demo123/101", view.dataString)
    }

    @Test
    fun aLocalFileReachesTheChosenPlayerThroughTheFileProvider() {
        install("com.mxtech.videoplayer.ad", "MX")
        // Makes MX the movie choice so the movie intent below targets it.
        AppPrefs.editor.putString("movie_player_package_name", "com.mxtech.videoplayer.ad").commit()
        val file = File(context.filesDir, "clip.mp4").apply { writeText("") }
        // createIntent gets a filesystem path instead of a URL; the assertion checks that the
        // player receives it as a content URI rather than a file path.
        val sent = PlayerLauncher.createIntent(context, StreamDataModel(), file.path, "movie")
        val player = Robolectric.buildActivity(PlayExternalPlayerActivity::class.java, sent).setup().get()
        assertEquals("content", shadowOf(player).nextStartedActivity.data?.scheme)
    }

    @Test
    fun vlcAndMxFromAChannelMenu() {
        // Logs in and imports so category 1 has live channels; the first row's stream id is 101,
        // as the URL shows.
        StandIn.loginAndImport()
        val list = Robolectric.buildActivity(StreamActivity::class.java,
            Intent().putExtra("model", CategoryModel().apply { categoryId = "1"; streamType = "live" })).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.waitFor("channels", 10) { rows.childCount > 0 }
        rows.getChildAt(0).performLongClick()
        Menus.tap("Play with VLC")
        val toVlc = shadowOf(list).nextStartedActivity
        assertEquals(ExternalPlayerActivity::class.java.name, toVlc.component?.className)
        // VLC goes through ExternalPlayerActivity, unlike MX, which goes through
        // PlayExternalPlayerActivity.
        val vlc = Robolectric.buildActivity(ExternalPlayerActivity::class.java, toVlc).setup().get()
        val view = shadowOf(vlc).nextStartedActivity
        assertEquals("org.videolan.vlc", view.`package`)
        assertEquals(StandIn.url + "live/demo/demo123/101", view.dataString)
        // With checkActivities on, Robolectric fails startActivity for intents nothing resolves,
        // so VLC looks absent and vlc_not_installed is shown; turning it off again lets the store
        // intent start.
        shadowOf(context).checkActivities(true)
        val missing = Robolectric.buildActivity(ExternalPlayerActivity::class.java, toVlc).setup().get()
        val noVlc = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.vlc_not_installed), shadowOf(noVlc).message)
        shadowOf(context).checkActivities(false)
        noVlc.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("market://details?id=org.videolan.vlc", shadowOf(missing).nextStartedActivity.dataString)

        rows.getChildAt(0).performLongClick()
        Menus.tap("Play with MX Player")
        // The MX menu entry passes package and url as extras to PlayExternalPlayerActivity, which
        // launches as in the test above.
        val toMx = shadowOf(list).nextStartedActivity
        assertEquals(PlayExternalPlayerActivity::class.java.name, toMx.component?.className)
        assertEquals("com.mxtech.videoplayer.ad", toMx.getStringExtra("package_name"))
        assertEquals(StandIn.url + "live/demo/demo123/101", toMx.getStringExtra("url"))
    }
}
