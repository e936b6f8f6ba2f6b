/*
 * Checks CategoryRepository over rows written through DatabaseHelper. It covers how a panel's
 * category list gets its own entries placed around the panel's categories, the order streams come
 * in for a sort setting, and loads on several threads that must each get their rows. The tests
 * change the sort and hide settings in AppPrefs between calls on the same repository, and the
 * results follow the new values.
 */
package app.repository

import android.content.Context
import app.database.AppPrefs
import app.database.DatabaseHelper
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CategoryRepositoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val db = DatabaseHelper(context)

    @Before
    fun firstProfile() {
        // Clears sort and hide settings left by other tests and starts as profile u1.
        AppPrefs.editor.clear().putString("userId", "u1").commit()
    }

    private fun category(id: String, name: String) = CategoryModel().apply { categoryId = id; categoryName = name }

    private fun stream(id: String, type: String, category: String?, name: String, num: Int = 0, added: String? = null) =
        StreamDataModel().apply {
            streamId = id; streamType = type; categoryId = category; this.name = name; this.num = num; this.added = added
        }

    @Test
    fun categoriesPutTheOwnListsAroundThePanelsInTheChosenOrder() {
        db.addCategories(arrayListOf(category("7", "drama"), category("3", "Action")), "movie_category", true)
        db.insertStreams(arrayListOf(stream("1", "movie", "7", "a"), stream("2", "movie", null, "b")), "movie", true)
        AppPrefs.editor.putString("movie_categorySort", "2").commit()

        val repository = CategoryRepository()
        val ids = repository.categories("movie", "Unc", "Recent", "Fav", "All").map { it.categoryId }
        // The labels passed map to ids: "All" is -1, "Fav" is -3, "Recent" is -4 and the
        // uncategorised label is -2. With sort setting 2, the panel's categories 3 and 7 sit
        // between -4 and -2.
        assertEquals(listOf("-1", "-3", "-4", "3", "7", "-2"), ids)
        // the uncategorised list holds what no category of the panel claims
        assertEquals(listOf("b"), repository.streams("movie", "-2", "movie").map { it.name })

        // hidden by its setting, left out without a label (the channel switcher's load)
        AppPrefs.editor.putBoolean("hideFavMovie", true).commit()
        // With a null uncategorised label, -2 is left out. hideFavMovie removes -3.
        assertEquals(listOf("-1", "-4", "3", "7"), repository.categories("movie", null, "Recent", "Fav", "All").map { it.categoryId })
    }

    @Test
    fun streamsComeInTheStoredOrderAndRadioAndPlaylistsHaveTheirOwnLists() {
        db.insertStreams(
            arrayListOf(
                stream("1", "live", "5", "one", num = 1, added = "100"),
                stream("2", "live", "5", "two", num = 2, added = "300"),
                stream("3", "radio_streams", "9", "radio", num = 3, added = "200")
            ), "live", true
        )
        val repository = CategoryRepository()
        AppPrefs.editor.putString("LiveSort", "5").commit()
        assertEquals(listOf("two", "one"), repository.streams("live", "5", "live").map { it.name })
        AppPrefs.editor.putString("LiveSort", "1").commit()
        // Sort 1 orders by the added value, highest first: 300, 200, 100. Category -1 of live also
        // takes in the radio_streams row.
        assertEquals(listOf("two", "radio", "one"), repository.streams("live", "-1", "live").map { it.name })
        // Category -6 of the radio section holds only the radio_streams row.
        assertEquals(listOf("radio"), repository.streams("radio", "-6", "radio").map { it.name })

        // "-1" of the playlists is every playlist's streams
        db.addCategories(arrayListOf(category("p1", "mine"), category("p2", "yours")), "playlist_category", true)
        db.insertStreams(arrayListOf(stream("1", "live", "p1", "one")), "playlist", false)
        db.insertStreams(arrayListOf(stream("2", "live", "p2", "two")), "playlist", false)
        // The names are sorted because the order across playlists is not part of the check.
        assertEquals(listOf("one", "two"), repository.streams("playlist", "-1", "playlist").map { it.name ?: "" }.sorted())
        assertEquals(listOf("one"), repository.streams("playlist", "p1", "playlist").map { it.name })
    }

    @Test
    fun loadsRunningTogetherEachGetTheirRows() {
        db.insertStreams(arrayListOf(stream("1", "movie", "7", "a", added = "1")), "movie", true)
        db.addCategories(arrayListOf(category("p1", "mine")), "playlist_category", true)
        val repository = CategoryRepository()
        // the home screen starts its loads at once: one closing its database must not end another's
        val results = java.util.Collections.synchronizedList(ArrayList<Int>())
        // Eight threads make twenty calls each: even ones read the latest movies and odd ones read
        // the playlists. Each table holds one row, so all 160 results must be 1.
        val threads = (1..8).map { i ->
            Thread { repeat(20) { results.add(if (i % 2 == 0) repository.latest("movie", 5).size else repository.playlists().size) } }
        }
        threads.forEach { it.start() }
        threads.forEach { it.join() }
        assertEquals(listOf(1), results.distinct())
    }
}
