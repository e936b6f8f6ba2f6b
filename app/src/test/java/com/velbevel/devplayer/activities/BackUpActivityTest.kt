/*
 * Runs BackUpActivity end to end. It backs up through Start or into a picked document, then
 * restores into a fresh install from the default backup file, a document, or a path from the file
 * picker. Documents serves files of a temp folder under the authority "documents", and userData()
 * turns the kept data into comparable strings. Account keys must never reach the backup or come
 * back on restore. A file that is not a backup must be reported as unable to restore and leave the
 * settings unchanged.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import app.callbacks.RecordingManager
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.ExternalPlayerDatabase
import app.database.LocalDbHelper
import app.database.MultiUserDatabase
import app.listeners.MultiCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.StandIn
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class BackUpActivityTest {

    /** The documents the system's document picker hands out: files of one folder. */
    class Documents : ContentProvider() {
        /**
         * The URI's last segment names the file in folder. The mode string is turned into open
         * flags.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(folder, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
        override fun onCreate() = true
        /**
         * The other members return null or 0 and keep no state.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * One folder serves the whole class, so a document written in one run can be read in a
         * later one.
         */
        val folder: File = Files.createTempDirectory("documents").toFile()
        /**
         * These are prefs of the signed-in account, which a backup must leave out.
         */
        val accountKeys = listOf("isActive", "app_sorting", "userLogin", "userId", "login_type")
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        StandIn.freshInstall()
        // Deleting every database leaves no profile, list, lock or player from the last test.
        app.databaseList().forEach { app.deleteDatabase(it) }
        Robolectric.buildContentProvider(Documents::class.java).create("documents")
    }

    /** Runs the backup or restore the screen is on, from Start or through a picked document. */
    private fun run(action: String?, document: Uri? = null, picked: String? = null): String {
        val screen = Robolectric.buildActivity(BackUpActivity::class.java, Intent().setAction(action)).setup().get()
        // Dropping earlier toasts lets the wait below end only on this run's toast.
        ShadowToast.reset()
        // Hands the path to the screen through MultiCallback, as a pick from the file picker
        // would.
        picked?.let { MultiCallback(screen, 0).onSelectedFilePaths(arrayOf(it)) } // the file picker's pick
        if (document == null) {
            screen.findViewById<View>(R.id.btnStart).performClick()
        } else {
            screen.findViewById<View>(R.id.btnChoose).performClick()
            val request = shadowOf(screen).nextStartedActivityForResult
            // The picker's result is delivered by hand, with the document URI as its data.
            shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(document))
        }
        // The task reports its end through a toast, and the toast's text is the result.
        StandIn.waitFor("backup task") { ShadowToast.getLatestToast() != null }
        return (ShadowToast.getLatestToast().view as TextView).text.toString()
    }

    /** What the user keeps: profiles, lists, locks, external players and settings. */
    private fun userData(): List<String> {
        val rows = ArrayList<String>()
        val tables = listOf("table_favorite", "table_playlist_categories", "table_playlist_stream", "table_recent_watches", "table_parental_control")
        // Five tables of DatabaseHelper plus the profile and external player tables, each paired
        // with the helper that opens it.
        for ((helper, table) in tables.map { DatabaseHelper(app) to it } + (MultiUserDatabase(app) to "multi_users") + (ExternalPlayerDatabase(app) to "table_external_player")) {
            // The id column is dropped because restored rows may get new ids.
            helper.readableDatabase.query(table, null, null, null, null, null, null).use { c ->
                while (c.moveToNext()) rows += table + (0 until c.columnCount).filter { c.getColumnName(it) != "id" }.map { c.getString(it) }
            }
        }
        // Rows are sorted so that table and row order do not count. The prefs, minus accountKeys,
        // go into a sorted map so the string always has the same form.
        return rows.sorted() + AppPrefs.prefs.all.filterKeys { it !in accountKeys }.toSortedMap().toString()
    }

    @Test
    fun backupRestoresIntoAFreshInstallFromTheDefaultFileADocumentOrAPickedFile() {
        StandIn.loginAndImport()
        val content = DatabaseHelper(app)
        val movie = content.getStreamsByCategory("-1", "", 1, "movie")[0]
        content.insertStreams(arrayListOf(movie), "favourite", false)
        content.insertStreams(arrayListOf(movie), "recent_watch_movie", false)
        content.addCategories(arrayListOf(CategoryModel().apply { categoryId = "p1"; categoryName = "Films \uD83C\uDFAC"; streamType = "movie" }), "playlist_category", false)
        content.insertStreams(arrayListOf(movie.apply { categoryId = "p1" }), "playlist", false)
        LocalDbHelper(app).insertParentalCategory(CategoryModel().apply { categoryId = "11"; streamType = "movie" }, false)
        ExternalPlayerDatabase(app).addPlayers(arrayListOf(ExternalPlayerModelClass("Other Player", "org.example.player")))
        AppPrefs.editor.putInt("themes", 2).putBoolean("hideLiveTv", true).commit()
        val kept = userData()
        // Guards against an empty pass: there must be user data to compare and account keys to
        // leave out.
        assertTrue(kept.any { it.startsWith("table_favorite") } && accountKeys.any { AppPrefs.prefs.contains(it) })

        assertTrue(run("BackUp").startsWith(app.getString(R.string.backup_completed)))
        val backupFile = File(RecordingManager.getBackupDirectory()).listFiles()!!.maxBy { it.lastModified() }
        // No account key may appear as a quoted JSON name anywhere in the backup text.
        assertFalse(backupFile.readText(), accountKeys.any { backupFile.readText().contains("\"$it\"") })
        // A second backup goes to picked.dev in the documents folder.
        assertTrue(run("BackUp", Uri.parse("content://documents/picked.dev")).startsWith(app.getString(R.string.backup_completed)))

        for (restore in listOf<() -> String>(
            { run("Restore") },
            { run("Restore", Uri.parse("content://documents/picked.dev")) },
            { run("Restore", picked = backupFile.path) }
        )) {
            // Each restore starts from an empty install, so matching data can only come from the
            // file.
            freshInstall()
            assertEquals(app.getString(R.string.restore_completed), restore())
            assertEquals(kept, userData())
            assertFalse(accountKeys.any { AppPrefs.prefs.contains(it) })
        }
    }

    @Test
    fun aFileThatIsNoBackupIsNotReportedRestored() {
        // The file is valid JSON with some backup names, yet it is not a backup the screen
        // accepts.
        val notBackup = File(folder, "other.dev").apply { writeText("{\"multi_users\":[1],\"settings\":{\"themes\":1}}") }
        assertEquals(app.getString(R.string.unable_to_restore), run("Restore", picked = notBackup.path))
        assertEquals(app.getString(R.string.unable_to_restore), run("Restore", picked = File(folder, "missing.dev").path))
        File(folder, "broken.dev").writeText("not json")
        assertEquals(app.getString(R.string.unable_to_restore), run("Restore", Uri.parse("content://documents/broken.dev")))
        // themes appears in that file's settings, so its absence shows the failed restore applied
        // nothing.
        assertFalse(AppPrefs.prefs.contains("themes"))
    }
}
