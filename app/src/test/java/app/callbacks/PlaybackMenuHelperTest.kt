/*
 * Drives the real screens under Robolectric and checks what each long-press menu action leaves
 * behind. Each test starts from StandIn.freshInstall, usually logs in and imports with
 * StandIn.loginAndImport, then opens a screen: StreamFragmentActivity for a category, the
 * dashboard or the profile list. It long-presses a laid-out row, taps a menu title through Menus
 * and answers the dialog that opens. Results are read in three places: the latest toast, the rows
 * on screen, and the DatabaseHelper tables or AppPrefs values the action wrote. Clicks post their
 * work to the main looper, so the helpers idle it after each tap. Work done off the main thread is
 * waited on with StandIn.waitFor until its condition holds.
 */
package app.callbacks

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.MovieCache
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.MultiUserDatabase
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.EditProfileActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.devplayer.activities.StreamFragmentActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import start.Menus
import start.laidOut
import testing.StandIn

/** The long-press menus of stream rows and profiles, and the dialogs they open. */
@RunWith(RobolectricTestRunner::class)
class PlaybackMenuHelperTest {

    /**
     * A getter, so the application of the test that is running is fetched on each read.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshStores() {
        // Runs before every test, so each test starts from the state StandIn.freshInstall sets up
        // and not from what the previous test left behind.
        StandIn.freshInstall()
    }

    /** A stream list as the category screens open it. */
    private fun open(type: String, categoryId: String): Activity {
        // The type goes in twice, as the "type" extra and as the model's streamType, and the
        // category id picks the list to show. For example, open("movie", "-3") lists favourite
        // movies and open("movie", "-4") lists recently watched ones.
        val intent = Intent(context, StreamFragmentActivity::class.java).putExtra("type", type)
            .putExtra("model", CategoryModel().apply { this.categoryId = categoryId; streamType = type })
        // setup() takes the activity through create, start and resume, so its list has begun
        // loading when this returns.
        return Robolectric.buildActivity(StreamFragmentActivity::class.java, intent).setup().get()
    }

    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows are bound after the data loads, so an empty list is waited on up to the limit. The
        // second laidOut call then returns the rows present at that moment.
        StandIn.waitFor("rows", 10) { laidOut(list).isNotEmpty() }
        return laidOut(list)
    }

    /**
     * Reads one text per row, in screen order, so a list can be compared with listOf(...).
     */
    private fun names(rows: List<View>, id: Int = R.id.tv_title) = rows.map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Takes the most recently shown dialog and lets queued main-thread work run, so its contents
     * are bound before the test reads them.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { ShadowLooper.idleMainLooper() }

    private fun tap(dialog: Dialog, id: Int) {
        // The click handler may post more work. Idling afterwards makes the resulting toast or
        // next dialog visible to the following line.
        dialog.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Idles first because toasts are posted. Returns null when no toast has been shown or when its
     * view is not a TextView.
     */
    private fun toast() = ShadowLooper.idleMainLooper().let { (ShadowToast.getLatestToast()?.view as TextView?)?.text?.toString() }

    /**
     * Reads favourite movie names (category "-3") straight from the database rather than from the
     * screen.
     */
    private fun favourites() = DatabaseHelper(context).getStreams("-3", "movie", "movie").map { it.name }

    @Test
    fun favouriteIsAddedAndRemovedFromTheMenu() {
        StandIn.loginAndImport()
        val row = rows(open("movie", "11"))[0]
        row.performLongClick()
        // Set between the long-press and the add. The later assertNull then shows that adding a
        // favourite resets MovieCache.cache.
        MovieCache.cache = "loaded"
        Menus.tap("Add to favourites")
        assertEquals("Added to favourites", toast())
        // The heart on the same row updates without the list being reopened.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_heart).visibility)
        assertNull(MovieCache.cache)
        // A favourite is offered for removal only
        row.performLongClick()
        assertFalse("Add to favourites" in Menus.titles())

        val list = open("movie", "-3")
        assertEquals(listOf("Night Chase"), names(rows(list)))
        rows(list)[0].performLongClick()
        Menus.tap("Remove from favourites")
        assertEquals("Removed from favourites", toast())
        // The removed row leaves the adapter at once, not only the next time the list is opened.
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(emptyList<String>(), favourites())
    }

    private fun createPlaylist(chooser: Dialog, name: String) {
        // The "new playlist" link opens a second dialog, where the name is typed and confirmed.
        tap(chooser, R.id.tv_new_playlist)
        val create = dialog()
        create.findViewById<EditText>(R.id.et_create_playlist).setText(name)
        tap(create, R.id.btn_create)
    }

    @Test
    fun playlistIsCreatedFromTheChooserAndAStreamAddedOnce() {
        StandIn.loginAndImport()
        val movies = open("movie", "11")
        fun chooser(): Dialog {
            rows(movies)[0].performLongClick()
            Menus.tap("Add to playlist")
            return dialog()
        }
        // chooser() long-presses the first movie again each time, so each step starts from a
        // freshly opened menu.
        createPlaylist(chooser(), "Mine")
        assertEquals("Playlist created", toast())
        // After a playlist is created, the latest dialog is one that holds the playlist list, now
        // showing the new entry.
        val picks = laidOut(dialog().findViewById(R.id.playlist_recyclerView))
        assertEquals(listOf("Mine"), names(picks))
        picks[0].performClick()
        assertEquals("Added to playlist", toast())

        // The same movie picked for the same playlist is refused with "Already added", and a
        // second "Mine" is refused by name. The database ends with one playlist holding one
        // stream.
        laidOut(chooser().findViewById(R.id.playlist_recyclerView))[0].performClick()
        assertEquals("Already added", toast())
        createPlaylist(chooser(), "Mine")
        assertEquals("A playlist with this name already exists", toast())
        val playlists = DatabaseHelper(context).queryCategories("playlist_category", null, false)
        assertEquals(listOf("Mine"), playlists.map { it.categoryName })
        assertEquals(listOf("Night Chase"), DatabaseHelper(context).getStreams(playlists[0].categoryId, "playlist", "playlist").map { it.name })

        // A live channel's chooser lists only live playlists
        rows(open("live", "1"))[0].performLongClick()
        Menus.tap("Add to playlist")
        assertEquals(emptyList<View>(), laidOut(dialog().findViewById(R.id.playlist_recyclerView)))
    }

    @Test
    fun playlistOnHomeLosesAStreamThenIsDeleted() {
        // Returns the intent that the dashboard is built with below.
        val toDashboard = StandIn.loginAndImport()
        val weekend = CategoryModel().apply { categoryName = "Weekend"; streamType = "movie" }
        // The playlist is written directly. Its categoryId is read back from weekend once
        // addCategories has stored it, and every movie in category 11 is copied into it under that
        // id.
        DatabaseHelper(context).addCategories(arrayListOf(weekend), "playlist_category", false)
        val streams = DatabaseHelper(context).getStreams("11", "movie", "movie").onEach { it.categoryId = weekend.categoryId }
        DatabaseHelper(context).insertStreams(streams, "playlist", false)
        fun inPlaylist() = DatabaseHelper(context).getStreams(weekend.categoryId, "playlist", "playlist").map { it.name }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, toDashboard).setup().get()
        val playlists = dashboard.findViewById<RecyclerView>(R.id.recyclerViewPlaylists)
        // The playlist section is a list of rows, each with its own nested list of streams. Both
        // are filled asynchronously, so each is waited on.
        StandIn.waitFor("playlist row", 10) { laidOut(playlists).isNotEmpty() }
        val row = laidOut(playlists)[0]
        val streamRow = row.findViewById<RecyclerView>(R.id.rowRecyclerView)
        StandIn.waitFor("its streams", 10) { laidOut(streamRow).isNotEmpty() }

        laidOut(streamRow)[0].performLongClick()
        Menus.tap("Remove from playlist")
        // Answering no keeps both movies. Only the yes below removes the first row, Night Chase,
        // leaving The Long Road.
        tap(dialog(), R.id.btn_no)
        assertEquals(listOf("Night Chase", "The Long Road"), inPlaylist())
        laidOut(streamRow)[0].performLongClick()
        Menus.tap("Remove from playlist")
        tap(dialog(), R.id.btn_yes)
        assertEquals("Removed from playlist", toast())
        assertEquals(listOf("The Long Road"), inPlaylist())

        // The row's delete icon, confirmed with yes, removes the whole playlist. With none left
        // the section is hidden, and the playlist's streams are gone from the table too.
        row.findViewById<View>(R.id.iv_delete).performClick()
        tap(dialog(), R.id.btn_yes)
        StandIn.waitFor("playlists hidden", 10) { dashboard.findViewById<View>(R.id.ll_playlists).visibility == View.GONE }
        assertEquals(0, DatabaseHelper(context).queryCategories("playlist_category", null, false).size)
        assertEquals(emptyList<String>(), inPlaylist())
    }

    @Test
    fun recentlyWatchedItemIsDeletedAfterConfirming() {
        StandIn.loginAndImport()
        // Copies category 11's movies into the recently watched store. The next assert shows that
        // "Delete" is not offered on rows of the ordinary category list.
        DatabaseHelper(context).insertStreams(DatabaseHelper(context).getStreams("11", "movie", "movie"), "recent_watch_movie", false)
        rows(open("movie", "11"))[0].performLongClick()
        assertFalse("Delete" in Menus.titles())

        val recent = open("movie", "-4")
        // Latest first: the movies were inserted as Night Chase then The Long Road, so The Long
        // Road heads the list.
        assertEquals(listOf("The Long Road", "Night Chase"), names(rows(recent)))
        rows(recent)[0].performLongClick()
        Menus.tap("Delete")
        tap(dialog(), R.id.btn_no)
        rows(recent)[0].performLongClick()
        Menus.tap("Delete")
        tap(dialog(), R.id.btn_yes)
        // After yes the first row, The Long Road, is gone from both the screen and the table.
        assertEquals(listOf("Night Chase"), names(rows(recent)))
        assertEquals(listOf("Night Chase"), DatabaseHelper(context).getStreams("-4", "movie", "movie").map { it.name })
    }

    @Test
    fun sortChoiceIsStoredAndTheListReloadsInThatOrder() {
        StandIn.loginAndImport()
        val movies = open("movie", "11")
        assertEquals(listOf("Night Chase", "The Long Road"), names(rows(movies)))
        movies.findViewById<View>(R.id.iv_sort).performClick()
        val sort = dialog()
        sort.findViewById<RadioButton>(R.id.rb_ztoa).isChecked = true
        tap(sort, R.id.btn_positive)
        // Z to A is stored as "3" under "VODSort". The list reloads in the background, so the new
        // order is waited for. Reopening the dialog shows the stored choice checked.
        assertEquals("3", AppPrefs.prefs.getString("VODSort", null))
        StandIn.waitFor("reload", 10) { names(rows(movies)) == listOf("The Long Road", "Night Chase") }
        movies.findViewById<View>(R.id.iv_sort).performClick()
        assertTrue(dialog().findViewById<RadioButton>(R.id.rb_ztoa).isChecked)
    }

    @Test
    fun castPlaysOnTheReceiverWhileASessionIsConnected() {
        val toDashboard = StandIn.loginAndImport()
        // Cast preferences. The live format ".ts" decides the extension and the video/mp2t content
        // type checked below.
        AppPrefs.editor.putString("cast_live_format", ".ts").putBoolean("isRedirectionCastEnable", true).commit()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, toDashboard).setup().get()
        val sessions = CastContext.getSharedInstance(context).sessionManager
        // A session started through the shared CastContext is picked up by the dashboard as its
        // castSession.
        val session = sessions.startSession()
        assertSame(session, dashboard.castSession)
        val receiver = session.remoteMediaClient!!

        val live = open("live", "1")
        rows(live)[0].performLongClick()
        Menus.tap("Play with Cast")
        StandIn.waitFor("live cast", 10) { receiver.mediaInfo != null }
        // The receiver's content id is built from StandIn.url, the stream type, the login and the
        // stream id, ending in the chosen live format.
        assertEquals("${StandIn.url}live/demo/demo123/101.ts", receiver.mediaInfo!!.contentId)
        assertEquals("video/mp2t", receiver.mediaInfo!!.contentType)
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, receiver.mediaInfo!!.streamType)
        // The login is part of that URL, yet no log line may contain its password.
        assertFalse("the password is logged", ShadowLog.getLogs().any { "demo123" in it.msg })

        rows(open("movie", "11"))[1].performLongClick()
        Menus.tap("Play with Cast")
        // The wait matches "movie" in the content id because the receiver still holds the live
        // item until the new load arrives. The second movie row's URL ends in .mkv, not the live
        // format.
        StandIn.waitFor("movie cast", 10) { receiver.mediaInfo!!.contentId.contains("movie") }
        assertEquals("${StandIn.url}movie/demo/demo123/1002.mkv", receiver.mediaInfo!!.contentId)

        sessions.endCurrentSession(true)
        // Once the session ends, the dashboard drops it and the menu stops offering "Play with
        // Cast".
        assertNull(dashboard.castSession)
        rows(live)[0].performLongClick()
        assertFalse("Play with Cast" in Menus.titles())
    }

    @Test
    fun profileMenuEditsOrDeletesTheProfile() {
        // Only a login, no import: the profile screen needs just the one saved profile, shown in
        // the first row.
        StandIn.login()
        val profiles = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        fun profileRows() = laidOut(profiles.findViewById(R.id.recyclerView))
        profileRows()[0].findViewById<View>(R.id.llOuter).performLongClick()
        assertEquals(listOf("Edit", "Delete"), Menus.titles())
        Menus.tap("Edit")
        // The started intent is read from the shadow rather than by actually launching the edit
        // screen.
        assertEquals(EditProfileActivity::class.java.name, shadowOf(profiles).nextStartedActivity.component!!.className)

        profileRows()[0].findViewById<View>(R.id.llOuter).performLongClick()
        Menus.tap("Delete")
        tap(dialog(), R.id.btn_yes)
        assertEquals(0, MultiUserDatabase(profiles).getAllUsers().size)
    }

    /**
     * Fills the start-recording dialog with a file name and a duration of "1", which the tests
     * below treat as one minute.
     */
    private fun record(row: View, name: String) {
        row.performLongClick()
        Menus.tap("Record")
        val start = dialog()
        start.findViewById<EditText>(R.id.et_file_name).setText(name)
        start.findViewById<EditText>(R.id.et_duration).setText("1")
        tap(start, R.id.btn_positive)
    }

    /**
     * Returns "" when no recording has written a status yet.
     */
    private fun status() = AppPrefs.prefs.getString("recording_current_status", "")

    /**
     * A getter, so each read asks RecordingManager for the current directory.
     */
    private val recordings get() = File(RecordingManager.getRecordingDirectory())

    @Test
    fun liveStreamIsRecordedForTheChosenMinutes() {
        StandIn.loginAndImport()
        val live = open("live", "1")
        record(rows(live)[0], "news")
        StandIn.waitFor("recording", 10) { RecordingManager.isDownloading }
        // This advances 59 seconds of the one-minute duration. The recording is still
        // "processing", and a second request is refused with a toast. Two more seconds pass the
        // minute, and the status turns "completed".
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        assertEquals("processing", status())
        rows(live)[1].performLongClick()
        Menus.tap("Record")
        assertEquals("Recording is already in progress", toast())
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        StandIn.waitFor("completed", 10) { status() == "completed" }
        assertEquals("Download Completed", toast())
        val first = File(recordings, "news.ts")
        val size = first.length()
        assertTrue(size > 0)

        // The same name again is written to a new file
        record(rows(live)[0], "news")
        StandIn.waitFor("recording", 10) { RecordingManager.isDownloading }
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        StandIn.waitFor("completed", 10) { status() == "completed" }
        // Recording "news" again leaves the first file's size unchanged. Exactly one other file
        // appears, named with a "_news.ts" ending.
        assertEquals(size, first.length())
        val second = recordings.listFiles()!!.single { it != first }
        assertTrue(second.name.endsWith("_news.ts") && second.length() > 0)
    }

    @Test
    fun streamTheServerRefusesIsRetriedThenReportedFailed() {
        StandIn.loginAndImport()
        // Adds a live row named "Gone" with stream id 999. The test expects the recording of this
        // stream to fail.
        val gone = DatabaseHelper(context).getStreams("1", "live", "live")[0].apply { streamId = "999"; name = "Gone" }
        DatabaseHelper(context).insertStreams(arrayListOf(gone), "live", false)
        val live = rows(open("live", "1"))
        record(live.single { it.findViewById<TextView>(R.id.tvChannelName).text == "Gone" }, "gone")
        // Each check advances the main looper by one second so that retries scheduled on it can
        // run. The wait allows up to 60 checks.
        StandIn.waitFor("failed", 60) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            status() == "failed"
        }
        // Five attempts are made before the status turns "failed", and no file is left behind.
        assertEquals(5, RecordingManager.retryAttempts)
        assertEquals("Downloading Failed", toast())
        assertFalse(File(recordings, "gone.ts").exists())
    }
}
