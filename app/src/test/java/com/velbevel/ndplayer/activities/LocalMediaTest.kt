/*
 * Tests the local-media screens against a MediaStore answered by FakeMediaStore. The store lists
 * files that the @Before method writes into a temporary folder: two videos in Movies, one in Clips
 * and one mp3 in Music. Tests open MainActivity with media permissions granted and wait for
 * FolderListFragment's searchAdapter. They then check the folder list, its sorting and search, the
 * long-press info dialog, and DetailActivity with its hand-off to StreamPlayerActivity.
 * PlaybackPreferences are cleared first so no earlier sort choice or last-played id carries over.
 */
package com.velbevel.ndplayer.activities

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.filter.FolderListFragment
import app.preferences.PlaybackPreferences
import app.state.AppState
import app.store.VideoPlaylistStore
import com.velbevel.devplayer.activities.WelcomeActivity
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testing.StandIn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** MediaStore as the device's would answer: the video or audio files of [LocalMediaTest.files]. */
class FakeMediaStore : ContentProvider() {
    /**
     * Returning true reports the provider as loaded.
     */
    override fun onCreate() = true
    /**
     * Ignores the selection, its arguments and the order. A URI whose text contains audio gets the
     * mp3 files and any other URI gets the rest, in list order, for example b.mp4, a.mp4, c.mp4.
     * Each row holds the name's hashCode as id, the name and the path, filled into whatever
     * columns the caller asked for. A request for a number of columns other than three makes
     * addRow throw.
     */
    override fun query(uri: Uri, columns: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
        val cursor = MatrixCursor(columns)
        LocalMediaTest.files.filter { (it.extension == "mp3") == uri.toString().contains("audio") }
            .forEach { cursor.addRow(arrayOf(it.name.hashCode().toString(), it.name, it.path)) }
        return cursor
    }
    /**
     * The store is read-only: insert gives null, and delete and update report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class LocalMediaTest {
    companion object { var files = listOf<File>() }

    /**
     * TemporaryFolder makes a new directory for each test and deletes it afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()

    @Before
    fun device() {
        // commit writes synchronously, so the cleared values are in place before any screen reads
        // them.
        PlaybackPreferences.editor.clear().commit()
        AppState.mode = 0
        // Each file gets 1536 bytes, so folder sizes are known: Movies holds 2 × 1536 = 3072
        // bytes.
        files = listOf("Movies/b.mp4", "Movies/a.mp4", "Clips/c.mp4", "Music/x.mp3").map {
            File(tmp.root, it).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1536)) }
        }
        // Registers FakeMediaStore under the authority media, the one MediaStore content URIs use,
        // so the app's media queries reach it.
        Robolectric.buildContentProvider(FakeMediaStore::class.java).create("media")
    }

    /**
     * Measures and lays the list out before reading its children, since no rows exist until
     * layout. Returns the text of the given view in each row, in screen order.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun folders(main: MainActivity): RecyclerView {
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fl_folders) as FolderListFragment
        // Waits until the fragment's searchAdapter is set, then hands back the list view it fills.
        StandIn.waitFor("folders") { fragment.searchAdapter != null }
        return main.findViewById(R.id.recyclerView)
    }

    private fun openFolders(): MainActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The permissions are granted before the activity is built, so it skips the permission
        // panel shown in the first test.
        app.grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun welcomeLocalMediaAsksForAccessThenListsTheFolders() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<View>(R.id.tv_local_media).performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_permission).visibility)
        // The panel is visible, and nothing is requested until the user taps allow.
        assertNull("asked before the user agreed", shadowOf(main).lastRequestedPermission)

        main.findViewById<View>(R.id.btn_allow).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO), asked.requestedPermissions.toList())
        val denied = PackageManager.PERMISSION_DENIED
        // With both permissions denied the panel stays and no folder fragment is added.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(denied, denied))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_permission).visibility)
        assertNull(main.supportFragmentManager.findFragmentById(R.id.fl_folders))

        shadowOf(main.application).grantPermissions(*asked.requestedPermissions)
        // Granting on the application is not enough on its own: the result callback is replayed
        // with PERMISSION_GRANTED (0) for both. Idling the main looper then runs the work the
        // callback queued.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_permission).visibility)
        val list = folders(main)
        // By default folders are in ascending name order, and each count names its media type:
        // Movies has 2 videos and Music 1 audio file.
        assertEquals(listOf("Clips", "Movies", "Music"), texts(list, R.id.tv_folder_name))
        assertEquals(listOf("1 video files", "2 video files", "1 audio files"), texts(list, R.id.tv_count))
    }

    @Test
    fun sortByNameBothWaysAndSearchTheFolderNames() {
        val main = openFolders()
        val list = folders(main)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.fl_folders) as FolderListFragment
        // Sorting replaces the adapter, so the wait compares identity (!==) with the instance held
        // here.
        val before = fragment.searchAdapter
        main.findViewById<View>(R.id.iv_sort).performClick()
        // Dialog item 1 is stored as foldersort 1 and gives descending name order.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(1)
        StandIn.waitFor("sorted") { fragment.searchAdapter !== before }
        assertEquals(1, PlaybackPreferences.prefs.getInt("foldersort", 0))
        assertEquals(listOf("Music", "Movies", "Clips"), texts(list, R.id.tv_folder_name))

        val search = main.findViewById<EditText>(R.id.et_search)
        val noData = main.findViewById<View>(R.id.ll_no_data_found)
        search.setText("MO")
        // Search ignores case: MO matches Movies only, since neither Music nor Clips contains mo.
        assertEquals(listOf("Movies"), texts(list, R.id.tv_folder_name))
        search.setText("zzz")
        assertEquals(listOf<String>(), texts(list, R.id.tv_folder_name))
        // An empty result shows the no-data view, and clearing the text brings back all three
        // folders and hides it.
        assertEquals(View.VISIBLE, noData.visibility)
        search.setText("")
        assertEquals(3, texts(list, R.id.tv_folder_name).size)
        assertEquals(View.GONE, noData.visibility)
    }

    @Test
    fun longPressShowsTheFolderInfo() {
        val movies = files[0].parentFile!!
        // Fixes the Movies folder's modification time, so the time the dialog shows is known.
        movies.setLastModified(1_700_000_000_000)
        val list = folders(openFolders())
        // Child 1 is Movies in the default name order Clips, Movies, Music.
        list.getChildAt(1).performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        val shown = listOf(R.id.tv_folder_name, R.id.tv_path, R.id.tv_size, R.id.tv_count, R.id.tv_folder_time)
            .map { dialog.findViewById<TextView>(it).text.toString() }
        // Formatted with the default locale and the same pattern as the dialog, so the test holds
        // in any locale.
        val changed = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(1_700_000_000_000))
        // The path ends with a slash, and 3072 bytes show as 3 KB. The count is 2 because both mp4
        // files sit in Movies.
        assertEquals(listOf("Movies", movies.path + "/", "3 KB (3072 bytes)", "2 Media files", changed), shown)
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(false, dialog.isShowing)
    }

    @Test
    fun aFolderListsItsFilesAndPlaysOneInTheAppsPlayer() {
        val main = openFolders()
        val list = folders(main)
        // the folder tap ignores a tap within 1 s of the last; the emulated clock starts near 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        list.getChildAt(1).performClick()
        // Two immediate taps: only the first starts DetailActivity. nextStartedActivity removes
        // what it returns, so a second read must be null.
        list.getChildAt(1).performClick()
        val open = shadowOf(main).nextStartedActivity
        assertNull("a quick second tap opened the folder again", shadowOf(main).nextStartedActivity)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, open).setup().get()
        val files = detail.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.waitFor("files") { files.adapter != null }
        assertEquals("Movies", detail.findViewById<TextView>(R.id.tv_title).text.toString())
        // Files appear sorted, a before b, although the store listed b.mp4 first.
        assertEquals(listOf("a.mp4", "b.mp4"), texts(files, R.id.tv_file_name))

        // Row 1 is b.mp4, which is files[0] in the shared list.
        files.getChildAt(1).findViewById<View>(R.id.iv_play).performClick()
        val play = shadowOf(detail).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, play.component?.className)
        val player = Robolectric.buildActivity(StreamPlayerActivity::class.java, play).setup().get()
        // Companion.files is needed because the local val files, the RecyclerView, hides it here.
        assertEquals(listOf(Companion.files[0].path), player.urls)
        // The stored id is b.mp4's name hashCode, which is the id FakeMediaStore gave the row.
        assertEquals("b.mp4".hashCode().toString(), PlaybackPreferences.prefs.getString("lastplayvideoid", ""))

        val again = Robolectric.buildActivity(DetailActivity::class.java, open).setup().get()
        StandIn.waitFor("files") { again.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        // Reopening the same folder restores position 1, the file last played.
        assertEquals(1, again.position)
        // an audio folder leaves the video folder's playlist as it was
        val audio = (open.clone() as Intent).putExtra("type", "type_audio").putExtra("folder_path", Companion.files[3].parent + "/")
        val music = Robolectric.buildActivity(DetailActivity::class.java, audio).setup().get()
        StandIn.waitFor("audio") { music.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        assertEquals(listOf("x.mp3"), texts(music.findViewById(R.id.recyclerView), R.id.tv_file_name))
        // Opening the audio folder leaves VideoPlaylistStore.playlist holding the Movies files.
        assertEquals(listOf("a.mp4", "b.mp4"), VideoPlaylistStore.playlist!!.map { it.name })

        // a folder MediaStore no longer lists
        val gone = Robolectric.buildActivity(DetailActivity::class.java, open.putExtra("folder_path", "/gone/")).setup().get()
        StandIn.waitFor("files") { gone.findViewById<RecyclerView>(R.id.recyclerView).adapter != null }
        // A folder with no matching files shows the no-data view.
        assertEquals(View.VISIBLE, gone.findViewById<View>(R.id.ll_no_data_found).visibility)
    }
}
