/*
 * Robolectric tests drive StreamActivity's category pane and stream list, and
 * StreamFragmentActivity's radio list, on data set up by StandIn.loginAndImport. Each test opens a
 * screen with a CategoryModel in the model extra and acts through clicks, text changes and
 * long-press menus picked with Menus.tap. It then waits with until for the side list or the stream
 * list to show the expected titles. The removal test writes its own playlist, favourite and recent
 * rows through DatabaseHelper first. The radio test takes its fragment through detach, attach, a
 * restore from saved state and an activity recreation.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import adapters.ChannelListAdapter
import adapters.StreamAdapter
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.ui.StreamFragment
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import start.Menus
import testing.StandIn
import java.util.concurrent.TimeUnit

/**
 * Every test here runs on a configuration 360dp wide and 1600dp tall.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class StreamActivityTest {

    @Before
    fun clean() {
        StandIn.freshInstall()
    }

    private fun category(id: String, name: String, type: String) =
        CategoryModel().apply { categoryId = id; categoryName = name; streamType = type }

    private fun open(model: CategoryModel): StreamActivity =
        Robolectric.buildActivity(StreamActivity::class.java, Intent().putExtra("model", model)).setup().get()

    @Test
    fun categoryStreamsSearchSortAndEmptyState() {
        StandIn.loginAndImport()
        val screen = open(category("11", "Action", "movie"))
        val side = screen.findViewById<RecyclerView>(R.id.recyclerViewCategories)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        until("streams") { titles(list).isNotEmpty() }
        // The side list puts All, Favorites and Recent Watch ahead of the imported categories.
        assertEquals(listOf("All", "Favorites", "Recent Watch", "Action", "Family"), titles(side))
        // Compared as a set, so this checks only which streams the Action category holds, not
        // their order.
        assertEquals(setOf("Night Chase", "The Long Road"), titles(list).toSet())

        // another category from the side list
        item(side, "All").performClick()
        until("all movies") { titles(list).size == 3 }

        // the category search narrows the side list once typing pauses
        screen.findViewById<EditText>(R.id.etCategorySearch).setText("fam")
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        // One second after typing, the side list still shows all five entries because the filter
        // has not been applied within that second; until then waits for it to narrow to Family.
        assertEquals(5, titles(side).size)
        until("category filter") { titles(side) == listOf("Family") }

        // the stream search, the same
        screen.findViewById<View>(R.id.ivSearch).performClick()
        screen.findViewById<EditText>(R.id.et_searchText).setText("pic")
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        // The stream search behaves the same way: it is unchanged after one second, then shows
        // only Picnic Day, and a second tap on the search icon brings back all three.
        assertEquals(3, titles(list).size)
        until("stream filter") { titles(list) == listOf("Picnic Day") }
        screen.findViewById<View>(R.id.ivSearch).performClick()
        until("filter cleared") { titles(list).size == 3 }

        // the small view hides the categories
        screen.findViewById<View>(R.id.ivMenu).performClick()
        // The menu icon toggles the side categories between gone and visible.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sideCategories).visibility)
        screen.findViewById<View>(R.id.ivMenu).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.sideCategories).visibility)

        // sort: Z-A reloads the list in that order
        screen.findViewById<View>(R.id.iv_sort).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rb_ztoa).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // Choosing Z to A and confirming reloads the list in reverse title order, with titles
        // starting T, then P, then N.
        until("sorted") { titles(list) == listOf("The Long Road", "Picnic Day", "Night Chase") }

        // a category without streams shows the empty state
        screen.findViewById<EditText>(R.id.etCategorySearch).setText("")
        // Clearing the category search brings back the five entries; Favorites holds nothing yet,
        // so the empty layout shows and the list is hidden.
        until("categories back") { titles(side).size == 5 }
        item(side, "Favorites").performClick()
        until("empty state") { screen.findViewById<View>(R.id.includeNoDataLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun removalsDropTheirRowAndTheMenusFollowTheCategoryPicked() {
        StandIn.loginAndImport()
        val db = DatabaseHelper(RuntimeEnvironment.getApplication())
        // Every movie except Picnic Day, so Night Chase and The Long Road; each call queries the
        // database again, so the categoryId change made for the playlist is not carried into the
        // favourite and recent inserts.
        fun movies() = ArrayList(db.getStreams("-1", "movie", "movie").filter { it.name != "Picnic Day" })
        // Both movies go into a new playlist category p1, into favourite and into
        // recent_watch_movie, so each of the three lists starts with two rows.
        db.addCategories(arrayListOf(category("p1", "Evening", "playlist")), "playlist_category", false)
        db.insertStreams(movies().onEach { it.categoryId = "p1" }, "playlist", false)
        db.insertStreams(movies(), "favourite", false)
        db.insertStreams(movies(), "recent_watch_movie", false)
        // Long-presses the row and picks the menu entry, then confirms only if the latest dialog's
        // yes button is on screen, which skips an absent or stale dialog; it then waits until
        // exactly one row is left and the name is gone.
        fun remove(list: RecyclerView, name: String, entry: String) {
            item(list, name).performLongClick()
            Menus.tap(entry)
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_yes)?.takeIf { it.isShown }?.performClick()
            until("$name gone") { list.adapter!!.itemCount == 1 && name !in titles(list) }
        }

        // More → Playlist: a removed movie leaves the list on screen
        val playlists = open(category("-1", "All", "playlist"))
        val playlist = playlists.findViewById<RecyclerView>(R.id.recyclerView)
        until("playlist") { titles(playlist).size == 2 }
        remove(playlist, "Night Chase", "Remove from playlist")

        // a section's category, then Favorites and Recent Watch from the side list: their own menus
        val screen = open(category("12", "Family", "movie"))
        val side = screen.findViewById<RecyclerView>(R.id.recyclerViewCategories)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The Family category first shows only Picnic Day; Favorites and Recent Watch then each
        // show the two inserted movies, and each removal uses that list's own menu entry.
        until("streams") { titles(list) == listOf("Picnic Day") }
        item(side, "Favorites").performClick()
        until("favourites") { titles(list).size == 2 }
        remove(list, "Night Chase", "Remove from favourites")
        item(side, "Recent Watch").performClick()
        until("recent") { titles(list).size == 2 }
        remove(list, "The Long Road", "Delete")
        // a search after the removal leaves the removed movie out
        screen.findViewById<View>(R.id.ivSearch).performClick()
        // The Long Road was deleted from Recent Watch, so searching for road now matches nothing
        // in that list.
        screen.findViewById<EditText>(R.id.et_searchText).setText("road")
        until("no match") { titles(list).isEmpty() }
    }

    @Test
    fun aSortedCategoryListKeepsItsOrderWhenItsSearchIsCleared() {
        StandIn.loginAndImport()
        // With VODSort set to 3, the side list is expected in the order held in zToA, with the
        // fixed entries sorted among the categories; clearing the search must restore that order,
        // not an unsorted one.
        AppPrefs.prefs.edit().putString("VODSort", "3").commit()
        val screen = open(category("11", "Action", "movie"))
        val side = screen.findViewById<RecyclerView>(R.id.recyclerViewCategories)
        val zToA = listOf("Recent Watch", "Favorites", "Family", "All", "Action")
        until("sorted categories") { titles(side) == zToA }
        screen.findViewById<EditText>(R.id.etCategorySearch).setText("fam")
        until("category filter") { titles(side) == listOf("Family") }
        screen.findViewById<EditText>(R.id.etCategorySearch).setText("")
        until("categories back in order") { titles(side) == zToA }
    }

    @Test
    fun liveLayoutCyclesAndATapPlays() {
        StandIn.loginAndImport()
        val screen = open(category("1", "News", "live"))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        until("channels") { titles(list, R.id.tvChannelName).contains("World News 24") }
        assertTrue(list.adapter is ChannelListAdapter)
        // Each tap on iv_type moves liveItemType from 1 to 2 to 3 and back to 1; at 2 the list
        // uses StreamAdapter, and back at 1 the channel rows with tvChannelName return.
        val layout = screen.findViewById<View>(R.id.iv_type)
        layout.performClick()
        until("grid") { titles(list).contains("World News 24") }
        assertEquals(2, AppPrefs.prefs.getInt("liveItemType", 1))
        assertTrue(list.adapter is StreamAdapter)
        layout.performClick()
        until("list") { titles(list).contains("World News 24") }
        assertEquals(3, AppPrefs.prefs.getInt("liveItemType", 1))
        layout.performClick()
        until("channels again") { titles(list, R.id.tvChannelName).contains("World News 24") }
        assertEquals(1, AppPrefs.prefs.getInt("liveItemType", 1))

        item(list, "World News 24").performClick()
        // A tap on a channel opens the live player with that channel's model, here stream id 101.
        assertEquals("101", opened(screen, StreamLivePlayerActivity::class.java).getParcelableExtra<StreamDataModel>("model")!!.streamId)
    }

    @Test
    fun radioListsTheRadioStations() {
        StandIn.loginAndImport()
        val screen = Robolectric.buildActivity(
            StreamFragmentActivity::class.java, Intent().putExtra("type", "radio")
        ).setup().get()
        until("stations") { titles(screen.findViewById(R.id.recyclerView)).isNotEmpty() }
        // The radio list shows only Jazz Radio, and a tap on it opens the live player.
        assertEquals(listOf("Jazz Radio"), titles(screen.findViewById(R.id.recyclerView)))
        item(screen.findViewById(R.id.recyclerView), "Jazz Radio").performClick()
        opened(screen, StreamLivePlayerActivity::class.java)
    }

    @Test
    fun radioStationsComeBackWithTheViewAndAfterARestore() {
        StandIn.loginAndImport()
        val controller = Robolectric.buildActivity(
            StreamFragmentActivity::class.java, Intent().putExtra("type", "radio")
        ).setup()
        var screen = controller.get()
        // The lambda reads the var screen, so once recreate reassigns it, the same check looks in
        // the new activity.
        val stations = { titles(screen.findViewById(R.id.recyclerView)) == listOf("Jazz Radio") }
        until("stations", stations)
        val manager = screen.supportFragmentManager
        val fragment = manager.findFragmentById(R.id.fragmentContainer)!!
        // the view goes and comes back (detached, attached): the kept list is shown in it
        manager.beginTransaction().detach(fragment).commitNow()
        // Detaching destroys the fragment's view and attaching builds a new one, in which the
        // stations must reappear.
        manager.beginTransaction().attach(fragment).commitNow()
        until("stations in the new view", stations)
        // a copy restored from the saved state alone (as after a process restore) is radio still
        val restored = StreamFragment().apply { setInitialSavedState(manager.saveFragmentInstanceState(fragment)) }
        // The new StreamFragment is given only the saved state and no type here, yet it must still
        // show the radio stations.
        manager.beginTransaction().replace(R.id.fragmentContainer, restored).commitNow()
        until("restored stations", stations)
        // a rotation keeps the fragment with its search, instead of a fresh one
        restored.binding.searchEditText.setText("jazz")
        // recreate rebuilds the activity as a rotation would, and the new activity's field must
        // hold jazz again while Jazz Radio stays listed.
        screen = controller.recreate().get()
        assertEquals("jazz", screen.findViewById<EditText>(R.id.searchEditText).text.toString())
        until("stations after rotation", stations)
    }
}
