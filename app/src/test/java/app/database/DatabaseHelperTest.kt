/*
 * Runs DatabaseHelper and ClearHelper against the Robolectric app database and checks that their
 * rows are kept per profile. AppPrefs "userId" is set to "u1" before every test, and user()
 * switches it. The store name given to insertStreams ("favourite", "playlist",
 * "recent_watch_movie", "movie", "backdrop") selects the table. The category id given to
 * getStreams selects the list: "-1" for all of a type, "-3" for favourites and "-4" for recent
 * watches. Some checks read the tables with raw SQL to pin down the queries other screens run.
 */
package app.database

import android.content.Context
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun firstProfile() {
        // clear() drops every saved preference, so only userId "u1" remains. commit() writes it
        // synchronously, before the test reads it.
        AppPrefs.editor.clear().putString("userId", "u1").commit()
    }

    private fun user(id: String) = AppPrefs.editor.putString("userId", id).commit()

    /**
     * Category defaults to "5", and the name "stream <id>" lets results be compared by name.
     */
    private fun stream(id: String, type: String, category: String = "5") = StreamDataModel().apply {
        streamId = id; streamType = type; categoryId = category; name = "stream $id"
    }

    @Test
    fun favouritesHoldEachStreamOncePerProfile() {
        val db = DatabaseHelper(context)
        // insertStreams returns the number of rows added: 1 for a new favourite, 0 for the same
        // stream id and type again under the same profile.
        assertEquals(1L, db.insertStreams(arrayListOf(stream("11", "live")), "favourite", false))
        assertEquals(0L, db.insertStreams(arrayListOf(stream("11", "live")), "favourite", false))
        assertTrue(db.isInTable(stream("11", "live"), "favourite"))
        assertEquals(listOf("stream 11"), db.getStreams("-3", "live", "live").map { it.name })
        // The same favourite asked for with "movie" as the last argument is not returned.
        assertTrue(db.getStreams("-3", "live", "movie").isEmpty())

        // a series is one favourite whatever stream it was opened from
        val series = StreamDataModel().apply { seriesId = "7"; streamType = "series" }
        db.insertStreams(arrayListOf(series), "favourite", false)
        // The series favourite is matched by seriesId, even though this model has a stream id the
        // saved one lacked.
        assertTrue(db.isInTable(StreamDataModel().apply { seriesId = "7"; streamType = "series"; streamId = "x" }, "favourite"))

        user("u2")
        // Under "u2" the favourite saved by "u1" is neither found nor listed.
        assertFalse(db.isInTable(stream("11", "live"), "favourite"))
        assertTrue(db.getStreams("-3", "live", "live").isEmpty())

        // PlaybackMenuHelper.removeFromFavourite deletes the profile's row by its table name
        user("u1")
        // The delete needs the store's table name plus the profile's userid. Afterwards isInTable
        // is false.
        db.writableDatabase.use { it.delete(StoreNames.tableName("favourite")!!, "stream_id=? AND userid=?", arrayOf("11", "u1")) }
        assertFalse(db.isInTable(stream("11", "live"), "favourite"))
    }

    @Test
    fun playlistsHoldTheStreamsAddedToThem() {
        val db = DatabaseHelper(context)
        val playlist = CategoryModel().apply { categoryName = "Evening"; streamType = "movie" }
        // addCategories returns a positive count. The saved playlist is listed for "movie" but not
        // for "live".
        assertTrue(db.addCategories(arrayListOf(playlist), "playlist_category", false) > 0)
        val saved = db.queryCategories("playlist_category", "movie", true)
        assertEquals(listOf("Evening"), saved.map { it.categoryName })
        assertTrue(db.queryCategories("playlist_category", "live", true).isEmpty())

        // PlaylistDialogs puts the chosen playlist's id on the model before inserting it
        val movie = stream("21", "movie").apply { categoryId = saved[0].categoryId }
        assertEquals(1L, db.insertStreams(arrayListOf(movie), "playlist", false))
        // Reads the playlist table directly to show that the row carries the stream id, the
        // profile and the playlist's id.
        val inList = db.readableDatabase.use {
            it.rawQuery("SELECT * FROM table_playlist_stream WHERE stream_id=? AND userid=? AND playlist_category_id=? LIMIT 1",
                arrayOf("21", "u1", saved[0].categoryId)).use { c -> c.count }
        }
        assertEquals(1, inList)
        assertEquals(listOf("21"), db.getStreamsByCategory(saved[0].categoryId, "playlist", 15, "movie").map { it.streamId })

        // Deleting the playlist category removes the playlist and the streams saved in it.
        db.deleteCategory(saved[0].categoryId)
        assertTrue(db.queryCategories("playlist_category", null, false).isEmpty())
        assertTrue(db.getStreamsByCategory(saved[0].categoryId, "playlist", 15, "movie").isEmpty())
    }

    @Test
    fun recentWatchesKeepTheLatestFirstAndClearByType() {
        val clear = ClearHelper(context)
        // Stream 1 goes in twice. The list then holds 1 before 2, latest first, with each stream
        // only once. The rows are selected by stream_type, not by the store name.
        clear.insertStreams(arrayListOf(stream("1", "live")), "recent_watch_movie", false)
        clear.insertStreams(arrayListOf(stream("2", "live")), "recent_watch_movie", false)
        clear.insertStreams(arrayListOf(stream("1", "live")), "recent_watch_movie", false)
        clear.insertStreams(arrayListOf(StreamDataModel().apply { seriesId = "9"; streamType = "series" }), "recent_watch_series", false)

        // DashboardActivity.showLive's query for the channel to play on start
        val db = clear.readableDatabase
        // The highest id for "u1" and "live" is stream 1, because it was added last.
        val last = db.rawQuery("SELECT * FROM table_recent_watches WHERE userid=? AND stream_type=? ORDER BY id DESC LIMIT 1", arrayOf("u1", "live"))
            .use { it.moveToFirst(); clear.readStream(it) }
        clear.closeDatabase()
        assertEquals("1", last.streamId)
        assertEquals(listOf("1", "2"), clear.getStreamsByCategory("-4", "live", 0, "live").map { it.streamId })

        // deleteItem removes stream 1. clear("live") then removes the remaining live rows but
        // keeps the series, and clear("all") removes that too.
        clear.deleteItem("1", "recent_watch_movie")
        assertEquals(listOf("2"), clear.getStreams("-4", "live", "live").map { it.streamId })
        clear.clear("live")
        assertTrue(clear.getStreams("-4", "live", "live").isEmpty())
        assertEquals(1, clear.getStreams("-4", "series", "series").size)
        clear.clear("all")
        assertTrue(clear.getStreams("-4", "series", "series").isEmpty())
    }

    @Test
    fun panelContentIsReplacedOnImportAndClearedWithoutTheProfilesLists() {
        val db = DatabaseHelper(context)
        val movies = arrayListOf(stream("31", "movie"), stream("32", "movie"), stream("33", "movie", "6"))
        db.insertStreams(movies, "movie", true)
        // A second insert with true replaces the rows rather than adding to them: 3 is returned
        // and 3 are stored, not 6.
        assertEquals(3L, db.insertStreams(movies, "movie", true))
        assertEquals(3, db.getStreams("-1", "movie", "movie").size)
        // MovieDetailActivity's related movies: the same category, at most the limit
        assertEquals(listOf("31"), db.getStreamsByCategory("5", "movie", 1, "movie").map { it.streamId })

        // ImportActivity saves the backdrops on each import without emptying them first
        assertEquals(1L, db.insertStreams(arrayListOf(stream("41", "movie")), "backdrop", false))
        // A duplicate backdrop inserted with false is skipped and returns 0.
        assertEquals(0L, db.insertStreams(arrayListOf(stream("41", "movie")), "backdrop", false))

        db.insertStreams(arrayListOf(stream("31", "movie")), "favourite", false)
        // clearAll empties the imported content, but the profile's favourite stays.
        db.clearAll()
        assertTrue(db.getStreams("-1", "movie", "movie").isEmpty())
        assertTrue(db.isInTable(stream("31", "movie"), "favourite"))
    }
}
