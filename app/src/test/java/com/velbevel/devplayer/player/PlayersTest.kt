/*
 * Robolectric tests follow the hand-off into the player activities from lists, detail screens,
 * catch-up, an m3u login, local files and recordings. A test builds the source screen, captures
 * the intent that a tap starts and builds the player from it. It then checks the player class, the
 * URI of the current media item and the recent rows that recent() reads back through
 * DatabaseHelper. Preferences in AppPrefs are changed between taps to switch the decoder, the live
 * format and resume, so each launch is checked against the values set just before it.
 */
package com.velbevel.devplayer.player

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerLauncher
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.ui.LiveCategoryDialogFragment
import com.velbevel.devplayer.activities.CatchUpActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.M3uLoginActivity
import com.velbevel.devplayer.activities.MovieDetailActivity
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.k4.R
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import org.junit.Assert.assertEquals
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
import start.Menus
import testing.StandIn
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayersTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        StandIn.freshInstall()
    }

    /** Taps row index of a list once it shows; returns the activity the tap started. */
    private fun tap(screen: Activity, list: RecyclerView, index: Int = 0): Intent? {
        // The wait needs more laid-out children than index, and getChildAt counts laid-out views,
        // not adapter positions; nextStartedActivity removes the intent it returns, so each call
        // sees only the latest start.
        StandIn.waitFor("rows", 10) { list.childCount > index }
        list.getChildAt(index).performClick()
        return shadowOf(screen).nextStartedActivity
    }

    private fun liveList(categoryId: String) = Robolectric.buildActivity(
        com.velbevel.devplayer.activities.StreamActivity::class.java,
        Intent().putExtra("model", CategoryModel().apply { this.categoryId = categoryId; streamType = "live" })
    ).setup().get()

    /**
     * Any null in the chain yields the string null, so a player with nothing loaded fails the
     * comparison instead of throwing.
     */
    private fun playing(player: BaseLivePlayerActivity) = player.player?.currentMediaItem?.localConfiguration?.uri.toString()

    /**
     * Names stored under category id -4 for the given type; the assertions below read them newest
     * first.
     */
    private fun recent(type: String) = DatabaseHelper(context).getStreams("-4", type, type).map { it.name }

    @Test
    fun liveFromTheListPlaysInTheChosenLivePlayer() {
        StandIn.loginAndImport()
        val list = liveList("1")
        val toPlayer = tap(list, list.findViewById(R.id.recyclerView))!!
        // With default settings the first channel opens StreamLivePlayerActivity, which loads the
        // two channels of category 1 and plays 101 with no suffix; the launch adds World News 24
        // to recent.
        assertEquals(StreamLivePlayerActivity::class.java.name, toPlayer.component?.className)
        val player = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, toPlayer).setup().get()
        StandIn.waitFor("the category's channels") { player.streamList.size == 2 }
        assertEquals(StandIn.url + "live/demo/demo123/101", playing(player))
        assertEquals(listOf("World News 24"), recent("live"))

        // Settings: software decoder and the m3u8 format
        AppPrefs.editor.putBoolean("decoder", false).putString("live_format", ".m3u8").commit()
        // With the decoder off and the format set to .m3u8, the second channel goes to
        // IJKLivePlayerActivity, its URL gains the suffix, and the newer channel is listed first
        // in recent.
        val toIjk = tap(list, list.findViewById(R.id.recyclerView), 1)!!
        assertEquals(IJKLivePlayerActivity::class.java.name, toIjk.component?.className)
        val ijk = Robolectric.buildActivity(IJKLivePlayerActivity::class.java, toIjk).setup().get()
        StandIn.waitFor("the category's channels") { ijk.streamList.size == 2 }
        assertEquals(StandIn.url + "live/demo/demo123/102.m3u8", playing(ijk))
        assertEquals(listOf("Business Today", "World News 24"), recent("live"))
    }

    @Test
    fun channelSwitchPlaysOnlyTheLastChannelChosen() {
        StandIn.loginAndImport()
        val list = liveList("1")
        val player = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, tap(list, list.findViewById(R.id.recyclerView))!!).setup().get()
        StandIn.waitFor("the category's channels") { player.streamList.size == 2 }
        // Three presses come 600 ms apart, and after 1800 ms of looper time player is still null,
        // so a press within 600 ms of the previous one keeps playback waiting.
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        player.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, null)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertNull("nothing plays while the presses come", player.player)
        // After 400 ms more, 1000 ms after the last press, the final choice 102 plays; only it
        // joins the channel opened first in recent.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals(StandIn.url + "live/demo/demo123/102", playing(player))
        assertEquals(listOf("Business Today", "World News 24"), recent("live"))

        // The channel list: next category, back, next again, pick its channel
        player.findViewById<View>(R.id.iv_channels).performClick()
        ShadowLooper.idleMainLooper()
        // The channel list opens as a dialog fragment tagged live_category on the current
        // category, News, with its two channels.
        val dialog = player.supportFragmentManager.findFragmentByTag("live_category") as LiveCategoryDialogFragment
        StandIn.waitFor("the list") { dialog.streams.size == 2 }
        assertEquals("News", dialog.selectedCategory?.categoryName)
        // Next moves to Kids with Cartoon Club, previous returns to News, and next goes to Kids
        // again; each wait checks that step's streams.
        dialog.requireView().findViewById<View>(R.id.ivNext).performClick()
        StandIn.waitFor("Kids") { dialog.streams.map { it.name } == listOf("Cartoon Club") }
        dialog.requireView().findViewById<View>(R.id.ivPrev).performClick()
        StandIn.waitFor("News") { dialog.streams.size == 2 }
        dialog.requireView().findViewById<View>(R.id.ivNext).performClick()
        StandIn.waitFor("Kids") { dialog.streams.size == 1 }
        // Tapping the Kids channel plays it in the same player: after one second the dialog is
        // removing or gone, 201 plays, and streamList holds only the Kids channel.
        tap(player, dialog.requireView().findViewById(R.id.recyclerView))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        assertEquals(StandIn.url + "live/demo/demo123/201", playing(player))
        assertEquals(listOf("Cartoon Club"), player.streamList.map { it.name })
    }

    @Test
    fun movieFromItsDetailPlaysResumesAndSeeks() {
        StandIn.loginAndImport()
        AppPrefs.editor.putBoolean("resumeEnable", true).commit()
        val movie = DatabaseHelper(context).getStreams("11", "movie", "movie").first { it.streamId == "1002" }
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java, Intent().putExtra("model", movie).putExtra("type", "movie")).setup().get()
        // The detail's play control opens a menu whose Play entry starts the player with the
        // movie's .mkv URL, and building that player adds the movie to recent.
        detail.findViewById<View>(R.id.ll_play).performClick()
        Menus.tap("Play")
        val toPlayer = shadowOf(detail).nextStartedActivity
        assertEquals(StandIn.url + "movie/demo/demo123/1002.mkv", toPlayer.getStringExtra("url"))
        val first = Robolectric.buildActivity(StreamPlayerActivity::class.java, toPlayer).setup()
        assertEquals(listOf("The Long Road"), recent("movie"))
        val player = first.get()
        // The controller is hidden before the keys are sent: left from 4000 ms ends at 0, then
        // fast-forward followed by right ends at 20000 ms.
        player.playerView!!.hideController()
        player.player!!.seekTo(4000)
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        assertEquals(0L, player.player!!.currentPosition)
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        assertEquals(20000L, player.player!!.currentPosition)
        // A second player built from the same intent, after the first is stopped, must resume at
        // 20000 ms while resumeEnable is true; with it false, a third starts at 0.
        first.pause().stop()
        val again = Robolectric.buildActivity(StreamPlayerActivity::class.java, toPlayer).setup()
        assertEquals(20000L, again.get().player!!.currentPosition)
        again.pause().stop()
        AppPrefs.editor.putBoolean("resumeEnable", false).commit()
        assertEquals(0L, Robolectric.buildActivity(StreamPlayerActivity::class.java, toPlayer).setup().get().player!!.currentPosition)
    }

    @Test
    fun episodePlaysWithTheRestOfItsSeason() {
        StandIn.loginAndImport()
        val series = DatabaseHelper(context).getStreams("21", "series", "series").first()
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java, Intent().putExtra("model", series)).setup().get()
        // Tapping the second episode row starts a player holding both episodes, 50001 and 50002,
        // positioned at index 1; recent lists the series name, not the episode.
        val toPlayer = tap(detail, detail.findViewById(R.id.recyclerViewEpisodes), 1)!!
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, toPlayer).setup().get()
        val season = (0 until player.player!!.mediaItemCount).map { player.player!!.getMediaItemAt(it).localConfiguration!!.uri.toString() }
        assertEquals(listOf("50001.mp4", "50002.mp4").map { StandIn.url + "series/demo/demo123/" + it }, season)
        assertEquals(1, player.player!!.currentMediaItemIndex)
        assertEquals(listOf("Harbour Lights"), recent("series"))
    }

    @Test
    fun catchUpPlaysTheProgrammeFromTheArchive() {
        StandIn.loginAndImport()
        val catchUp = Robolectric.buildActivity(CatchUpActivity::class.java, Intent().putExtra("stream_id", "101")).setup().get()
        val toPlayer = tap(catchUp, catchUp.findViewById(R.id.recyclerView))!!
        assertEquals(StreamPlayerActivity::class.java.name, toPlayer.component?.className)
        // Regex.escape makes the base URL match literally; after timeshift and the account part
        // come a run of digits, a stamp shaped dddd-dd-dd:dd-dd, and the stream id with .ts.
        assertTrue(toPlayer.getStringExtra("url")!!.matches(Regex(Regex.escape(StandIn.url) + "timeshift/demo/demo123/\\d+/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/101\\.ts")))
        Robolectric.buildActivity(StreamPlayerActivity::class.java, toPlayer).setup()
        // Playing from the archive adds no recent movie row, and a listing with only a title gives
        // an empty catch-up URL.
        assertEquals(emptyList<String>(), recent("movie"))
        // a programme without times has no catch-up
        assertEquals("", PlayerLauncher.getEpgUrl(EpgListing().apply { title = "News" }, "101"))
    }

    @Test
    fun m3uStreamsPlayTheirOwnUrl() {
        val login = Robolectric.buildActivity(M3uLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_name).setText("Home")
        login.findViewById<EditText>(R.id.et_p3).setText(StandIn.url + "get.php?username=demo&password=demo123&type=m3u_plus&output=ts")
        login.findViewById<View>(R.id.btn_positive).performClick()
        val import = Robolectric.buildActivity(com.velbevel.devplayer.activities.ImportM3uActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        // peekNextStartedActivity leaves the intent in place, so the predicate can run repeatedly
        // until the import has started the dashboard.
        StandIn.waitFor("import") { shadowOf(import).peekNextStartedActivity()?.component?.className == DashboardActivity::class.java.name }
        val news = DatabaseHelper(context).getStreams(null, "live", "live").first { it.name == "World News 24" }
        // The category is taken from the imported channel rather than from a fixed id.
        val list = liveList(news.categoryId!!)
        val player = Robolectric.buildActivity(StreamLivePlayerActivity::class.java, tap(list, list.findViewById(R.id.recyclerView))!!).setup().get()
        // An m3u channel plays the URL it was imported with, ending in .ts, and a movie's launch
        // URL is its stored streamUrl.
        assertEquals(StandIn.url + "live/demo/demo123/101.ts", playing(player))
        val movie = DatabaseHelper(context).getStreams(null, "movie", "movie").first()
        assertEquals(movie.streamUrl, PlayerLauncher.getStreamUrl(movie))
    }

    @Test
    fun localFilesAndRecordingsPlayWithoutLoginOrRecentRows() {
        // A ten-byte file in filesDir gives a real path; mediaList is assigned directly before
        // playFile(0) is called.
        val file = File(context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(10)) }
        val folder = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("folder_path", file.parent)).setup().get()
        folder.mediaList = arrayListOf(FileModel().apply { id = "7"; name = file.name; path = file.path })
        folder.playFile(0)
        val toPlayer = shadowOf(folder).nextStartedActivity
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, toPlayer).setup().get()
        // For a local file, the player's media URI is the plain file path.
        assertEquals(file.path, player.player!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        val recordings = Robolectric.buildActivity(RecordingActivity::class.java).setup().get()
        recordings.playRecording(file)
        Robolectric.buildActivity(StreamPlayerActivity::class.java, shadowOf(recordings).nextStartedActivity).setup()
        // Neither the local file nor the recording, both played with no login, leaves a recent
        // movie or series row.
        assertEquals(emptyList<String>(), recent("movie") + recent("series"))
    }
}
