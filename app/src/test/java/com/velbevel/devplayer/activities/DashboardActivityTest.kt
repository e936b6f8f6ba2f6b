/*
 * Drives DashboardActivity under Robolectric on a tall screen. It covers the home rows and banner,
 * each section tab in its configured view mode, and the header's search, sort and VPN icon. It
 * also covers every entry of the More menu, auto-play of the last live channel, parental locks and
 * the playlist section. Each test starts from StandIn.freshInstall(). Most build the login intent
 * from StandIn.loginAndImport(), then write favourites, playlists, locks or prefs, and only then
 * open the dashboard so its first load reads them. Robolectric only records started activities, so
 * each check reads the next started intent or the latest dialog.
 */
package com.velbevel.devplayer.activities

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.LocalDbHelper
import app.ui.HomeFragment
import app.ui.ProfileFragment
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.k4.R
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.Menus
import testing.StandIn
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class DashboardActivityTest {

    /**
     * This is a getter, so each use opens a new DatabaseHelper on the application context.
     */
    private val db get() = DatabaseHelper(RuntimeEnvironment.getApplication())

    @Before
    fun clean() {
        StandIn.freshInstall()
    }

    private fun open(toDashboard: Intent = StandIn.loginAndImport()): DashboardActivity =
        Robolectric.buildActivity(DashboardActivity::class.java, toDashboard).setup().get()

    /**
     * Looks a movie up by name in category -1, the whole movie list. first() throws if the import
     * lacks that movie.
     */
    private fun movie(name: String): StreamDataModel = db.getStreams("-1", "movie", "movie").first { it.name == name }

    private fun addPlaylist() {
        // Creates playlist p1, "Evening", holding a copy of Picnic Day moved into that category.
        db.addCategories(arrayListOf(CategoryModel().apply { categoryId = "p1"; categoryName = "Evening" }), "playlist_category", false)
        db.insertStreams(arrayListOf(movie("Picnic Day").apply { categoryId = "p1" }), "playlist", false)
    }

    /** Taps a tab of the dashboard and lets its fragment come in. */
    private fun DashboardActivity.tab(id: Int) {
        findViewById<View>(id).performClick()
        // Idling the main looper commits the fragment change that the tab click posts.
        ShadowLooper.idleMainLooper()
    }

    /**
     * This is the container that holds the current section's fragment.
     */
    private val DashboardActivity.content: View get() = findViewById(R.id.container)

    @Test
    fun homeShowsTheNewestMoviesAndTheProfilesRows() {
        val toDashboard = StandIn.loginAndImport()
        // Each of the three home lists gets one movie before the dashboard opens.
        db.insertStreams(arrayListOf(movie("Night Chase")), "favourite", false)
        db.insertStreams(arrayListOf(movie("The Long Road")), "recent_watch_movie", false)
        addPlaylist()

        val dashboard = open(toDashboard)
        val pager = dashboard.findViewById<ViewPager>(R.id.viewPager)
        // Waits until the banner adapter exists and the playlist row shows both of its titles.
        until("home rows") { pager.adapter != null && titles(dashboard.findViewById(R.id.recyclerViewPlaylists)).size == 2 }
        // The banner holds three pages, and Picnic Day is on the first.
        assertEquals(3, pager.adapter!!.count)
        assertEquals("Picnic Day", titles(pager, R.id.tv_banner_title).first())
        assertEquals(listOf("Picnic Day", "The Long Road", "Night Chase"), titles(dashboard.findViewById(R.id.recyclerViewRecentMovie)))
        assertEquals(listOf("The Long Road"), titles(dashboard.findViewById(R.id.recyclerViewRecentWatchMovie)))
        assertEquals(listOf("Night Chase"), titles(dashboard.findViewById(R.id.recyclerViewMoviefav)))
        // The playlist row shows the playlist's name followed by its stream.
        assertEquals(listOf("Evening", "Picnic Day"), titles(dashboard.findViewById(R.id.recyclerViewPlaylists)))

        item(pager, "Picnic Day").performClick()
        // The banner page passes its movie to MovieDetailActivity in the "model" extra.
        assertEquals("1003", opened(dashboard, MovieDetailActivity::class.java).getParcelableExtra<StreamDataModel>("model")!!.streamId)

        // deleting the last recently watched movie takes its row away
        item(dashboard.findViewById(R.id.recyclerViewRecentWatchMovie), "The Long Road").performLongClick()
        // Menus.tap picks the Delete entry of the long-press menu, and btn_yes confirms it.
        Menus.tap("Delete")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        until("recent row gone") { dashboard.findViewById<View>(R.id.ll_recent_watch_movie).visibility == View.GONE }
    }

    @Test
    fun sectionsShowTheirCategoriesAndStreamsInEachViewModeAndBackGoesHome() {
        val toDashboard = StandIn.loginAndImport()
        // Sets the view modes: movies 1, series 3, live 2. Each section reads its mode when it
        // opens.
        AppPrefs.editor.putInt("movieDashboardContentView", 1).putInt("seriesDashboardContentView", 3)
            .putInt("liveDashboardView", 2).commit()
        val dashboard = open(toDashboard)

        // movies as rows: a row per category with its streams
        dashboard.tab(R.id.ll_movie)
        until("movie rows") { titles(dashboard.content).containsAll(listOf("All", "Action", "Family", "Picnic Day")) }
        text(dashboard.content, "Action").performClick()
        // The category row's label opens StreamActivity with that category: id 11, of type movie.
        var category = opened(dashboard, StreamActivity::class.java).getParcelableExtra<CategoryModel>("model")!!
        assertEquals("11" to "movie", category.categoryId to category.streamType)
        item(dashboard.content, "Night Chase").performClick()
        // A stream in a movie row opens its detail screen.
        opened(dashboard, MovieDetailActivity::class.java)

        // series as a grid of categories
        dashboard.tab(R.id.ll_series)
        until("series categories") { titles(dashboard.content).contains("Drama") }
        item(dashboard.content, "Drama").performClick()
        category = opened(dashboard, StreamActivity::class.java).getParcelableExtra<CategoryModel>("model")!!
        assertEquals("21" to "series", category.categoryId to category.streamType)
        // pull to refresh, once confirmed, imports the series again
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(dashboard.content.findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        // Reads the series category names and the series stream count, once before and once after
        // the import, to compare them.
        val seriesLists = { db.queryCategories("series_category", null, false).map { it.categoryName } to db.getStreams("-1", "series", "series").size }
        val before = seriesLists()
        val refresh = opened(dashboard, ImportActivity::class.java)
        // The refresh imports only the series type.
        assertEquals("series", refresh.getStringExtra("type"))
        // the series alone come again, each list in its place
        val import = Robolectric.buildActivity(ImportActivity::class.java, refresh).setup().get()
        until("series imported") { import.isFinishing }
        assertEquals(before, seriesLists())

        // live as the stream screen: the categories beside the channels; a tap plays
        dashboard.tab(R.id.ll_live)
        // The live stream screen lists the channels under tvChannelName, beside the category
        // names.
        until("channels") { titles(dashboard.content, R.id.tvChannelName).contains("World News 24") }
        assertTrue(titles(dashboard.content).containsAll(listOf("News", "Kids")))
        item(dashboard.content, "World News 24").performClick()
        assertEquals("101", opened(dashboard, StreamLivePlayerActivity::class.java).getParcelableExtra<StreamDataModel>("model")!!.streamId)

        // back: a section goes home, home asks before leaving
        dashboard.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        dashboard.onBackPressed()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative))
        assertFalse(dashboard.isFinishing)
    }

    @Test
    fun headerSearchesSortsAndShowsTheVpn() {
        val dashboard = open()
        // The series tab shows rows holding stream titles such as Harbour Lights.
        dashboard.tab(R.id.ll_series)
        until("series rows") { titles(dashboard.content).contains("Harbour Lights") }

        dashboard.findViewById<View>(R.id.iv_search).performClick()
        val search = opened(dashboard, StreamActivity::class.java)
        // Search opens StreamActivity in action_search mode for the current section: type series,
        // category -1.
        assertEquals("action_search", search.action)
        assertEquals("series", search.getStringExtra("type"))
        search.getParcelableExtra<CategoryModel>("model")!!.let { assertEquals("-1" to "series", it.categoryId to it.streamType) }

        // A-Z: the panel's categories come back in the chosen order
        assertTrue(titles(dashboard.content).let { it.indexOf("Drama") in 0 until it.indexOf("Animation") })
        // Before sorting, Drama comes ahead of Animation in the panel's order. The A-Z radio
        // button followed by the positive button must reverse the pair.
        dashboard.findViewById<View>(R.id.iv_sort).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rb_atoz).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        until("sorted rows") { titles(dashboard.content).let { it.indexOf("Animation") in 0 until it.indexOf("Drama") } }

        // the VPN icon shows while the tunnel is up and opens the VPN screen
        val vpn = dashboard.findViewById<View>(R.id.ivVpn)
        assertEquals(View.GONE, vpn.visibility)
        // VpnStatus is shared state. CONNECTED is passed to its listeners, and idling the main
        // looper lets the dashboard show the icon.
        VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED)
        ShadowLooper.idleMainLooper()
        // Sets the tunnel back to not connected for later tests. The looper is not idled, so the
        // assert still sees the icon from the connected state.
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED)
        assertEquals(View.VISIBLE, vpn.visibility)
        vpn.performClick()
        opened(dashboard, VPNConnectActivity::class.java)
    }

    @Test
    fun moreMenuOpensEachScreenAndAsksBeforeLogout() {
        val dashboard = open()
        dashboard.tab(R.id.ll_more)
        // The More tab puts ProfileFragment in the container, and its RecyclerView is the menu.
        val menu = (dashboard.supportFragmentManager.findFragmentById(R.id.container) as ProfileFragment)
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Maps each title to the screen that its entry must start.
        val screens = mapOf(
            "Radio" to StreamFragmentActivity::class.java,
            "Settings" to SettingActivity::class.java, "Player selection" to PlayerSelectionActivity::class.java,
            "Parental control" to ParentalControlActivity::class.java,
            "Android local media" to com.velbevel.ndplayer.activities.MainActivity::class.java,
            "Recording" to RecordingActivity::class.java, "Playlist" to StreamActivity::class.java,
            "App themes" to ThemeActivity::class.java, "App language" to AppLanguageActivity::class.java,
            "Speed test" to SpeedTestActivity::class.java, "Clear data" to ClearActivity::class.java,
            "VPN profile" to VPNConnectActivity::class.java, "Backup" to BackUpActivity::class.java,
            "Check Update" to AppUpdateActivity::class.java, "About Us" to AboutActivity::class.java
        )
        fun row(position: Int): View {
            menu.scrollToPosition(position)
            // Advancing the looper 20 ms lets the scrolled row lay out before its view holder is
            // read.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            return menu.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // what each entry opens: a screen, or a question
        val started = HashMap<String, Any?>()
        val count = menu.adapter!!.itemCount
        // Visits every row but the last, Logout, which is checked on its own at the end.
        for (position in 0 until count - 1) {
            val title = row(position).findViewById<TextView>(R.id.text).text.toString()
            // EPG swaps the container's fragment instead of starting a screen or dialog, which
            // would leave no menu for the later rows.
            if (title == "EPG") continue
            // Keeps the newest dialog from before the click, so a dialog counts only if this click
            // made a new one.
            val shown = ShadowDialog.getLatestDialog()
            row(position).findViewById<View>(R.id.rlOuter).performClick()
            // nextStartedActivity takes the next recorded intent off Robolectric's queue, so each
            // row reads only its own start.
            started[title] = shadowOf(dashboard).nextStartedActivity ?: ShadowDialog.getLatestDialog().takeIf { it !== shown }
        }
        fun intent(title: String) = started[title] as Intent
        // The title is the assertion message, so a failure names the menu entry.
        screens.forEach { (title, screen) -> assertEquals(title, screen.name, (started[title] as? Intent)?.component?.className) }
        assertEquals("radio", intent("Radio").getStringExtra("type"))
        // an Xtream login reaches catch-up from a channel's long press, not from here
        assertFalse("Catch up" in started)
        assertEquals("playlist", intent("Playlist").getParcelableExtra<CategoryModel>("model")!!.streamType)
        assertEquals("BackUp", intent("Backup").action)
        // Other applications opens through ACTION_VIEW rather than a screen of the app.
        assertEquals(Intent.ACTION_VIEW, intent("Other applications").action)
        // Refresh Data, once confirmed, imports the content again
        (started["Refresh data"] as Dialog).findViewById<View>(R.id.btn_yes).performClick()
        assertEquals(ImportActivity::class.java.name, shadowOf(dashboard).nextStartedActivity?.component?.className)
        // Refresh EPG with no stored URL answers with the URL dialog.
        assertNotNull((started["Refresh EPG"] as Dialog).findViewById(R.id.etUrl))

        // Logout asks first: the question shows, nothing else happens yet
        val logout = row(count - 1)
        assertEquals("Logout", logout.findViewById<TextView>(R.id.text).text.toString())
        logout.findViewById<View>(R.id.rlOuter).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes))
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }

    @Test
    fun liveSectionPlaysTheLastLiveChannelWhenAutoPlayIsOn() {
        val toDashboard = StandIn.loginAndImport()
        // Channel 201 becomes the only recently watched live stream.
        db.insertStreams(arrayListOf(db.getStreams("-1", "live", "live").first { it.streamId == "201" }), "recent_watch_live", false)
        AppPrefs.editor.putBoolean("auto_play_live_channel", true).commit()
        val dashboard = open(toDashboard)
        dashboard.tab(R.id.ll_live)
        // Advances the main looper 2.5 s, so work posted with a delay of up to that long runs.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS)
        // The player receives 201, the recently watched channel.
        assertEquals("201", opened(dashboard, StreamLivePlayerActivity::class.java).getParcelableExtra<StreamDataModel>("model")!!.streamId)
    }

    @Test
    fun lockedCategoriesAreHiddenOrAskForThePassword() {
        val toDashboard = StandIn.loginAndImport()
        val locks = LocalDbHelper(RuntimeEnvironment.getApplication())
        locks.insertParentalCategory(CategoryModel().apply { categoryId = "11"; categoryName = "Action"; streamType = "movie" }, false)
        locks.savePassword("1234")
        // hidden as the settings screen shows it on a fresh start
        AppPrefs.editor.putInt("movieDashboardContentView", 3).commit()
        val dashboard = open(toDashboard)
        dashboard.tab(R.id.ll_movie)
        until("movie categories") { titles(dashboard.content).contains("Family") }
        // Action, category 11, is locked, so view mode 3 leaves it out.
        assertFalse(titles(dashboard.content).contains("Action"))

        // listed with the setting off, but a stream of it asks for the password
        AppPrefs.editor.putInt("movieDashboardContentView", 1).putBoolean("hideParentalLockedCat", false).commit()
        // Going home and back rebuilds the movie section, so it reads the changed prefs.
        dashboard.tab(R.id.ll_home)
        dashboard.tab(R.id.ll_movie)
        until("movie rows") { titles(dashboard.content).containsAll(listOf("Action", "Night Chase")) }
        // Night Chase sits in the locked Action row, so the tap shows a password dialog instead of
        // opening its details.
        item(dashboard.content, "Night Chase").performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive))
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }

    @Test
    fun playlistSectionListsThePlaylistsAndDeletesOneAfterAsking() {
        val toDashboard = StandIn.loginAndImport()
        addPlaylist()
        // hideLiveTv takes the live tab out of sight.
        AppPrefs.editor.putBoolean("hideLiveTv", true).commit()
        val dashboard = open(toDashboard)
        assertEquals(View.GONE, dashboard.findViewById<View>(R.id.ll_live).visibility)
        dashboard.tab(R.id.ll_playlist)
        // The playlist section lists each playlist followed by its streams.
        until("playlists") { titles(dashboard.content) == listOf("Evening", "Picnic Day") }

        // The delete icon sits on the playlist's own row.
        item(dashboard.content, "Evening").findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        until("deleted") { titles(dashboard.content).isEmpty() }
        // Deleting removes the category row from the database, not only from the list.
        assertTrue(db.queryCategories("playlist_category", null, false).isEmpty())
    }
}
