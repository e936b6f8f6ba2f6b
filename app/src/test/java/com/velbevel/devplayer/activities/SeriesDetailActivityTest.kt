/*
 * Robolectric tests of SeriesDetailActivity. open reads a series by name from DatabaseHelper and
 * can change the model before putting it into the intent. It then waits until the progress view
 * stops being visible after the "get_series_info" request. The tests click the season and episode
 * rows and check the episode list, the intent that starts a player, the recently watched rows and
 * the long-press menu. The @Before method runs before every test, so each one starts after
 * StandIn.freshInstall and StandIn.loginAndImport.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import app.database.DatabaseHelper
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.models.StreamDataModel
import start.Screen
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class SeriesDetailActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        StandIn.freshInstall()
        StandIn.loginAndImport()
    }

    /** The screen as a tap on a series opens it (StreamViewHolder), once the panel answered. */
    private fun open(name: String, change: StreamDataModel.() -> Unit = {}): SeriesDetailActivity {
        // change runs on the model before it goes into the intent, so a test can alter fields such
        // as seriesId; first throws when no series in the first 50 rows has that name.
        val series = DatabaseHelper(context).getStreamsByCategory("-1", "series", 50, "series").first { it.name == name }.apply(change)
        val intent = Intent(context, SeriesDetailActivity::class.java).putExtra("type", "series").putExtra("model", series)
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java, intent).setup().get()
        StandIn.waitFor("get_series_info") { detail.findViewById<View>(R.id.progress).visibility != View.VISIBLE }
        return detail
    }

    @Test
    fun aSeriesThePanelDoesNotHaveShowsNoEpisodes() {
        // With the unknown seriesId "9999", the screen shows tv_no_Detail_found and never sets an
        // adapter on the episodes list.
        val detail = open("Paper Planes") { seriesId = "9999" }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_no_Detail_found).visibility)
        assertEquals(null, detail.findViewById<RecyclerView>(R.id.recyclerViewEpisodes).adapter)
    }

    @Test
    fun seasonsEpisodesPlayAndTheEpisodeMenu() {
        val detail = open("Harbour Lights")
        val seasons = detail.findViewById<RecyclerView>(R.id.recyclerViewSeasons)
        val episodes = detail.findViewById<RecyclerView>(R.id.recyclerViewEpisodes)
        // Two seasons are listed, and the first season's two episodes are shown on opening.
        assertEquals(2, seasons.adapter!!.itemCount)
        assertTrue(Screen.texts(detail).containsAll(listOf("Harbour Lights - S01E01 - Arrival", "Harbour Lights - S01E02 - Low Tide")))
        // findViewHolderForAdapterPosition gives null for an unbound row, which the !! turns into
        // an exception. The looper is then idled so the episode list reflects season 2, which has
        // a single episode.
        seasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, episodes.adapter!!.itemCount)
        assertTrue("Harbour Lights - S02E01 - Storm" in Screen.texts(detail))

        // a tap plays the episode and keeps the series in the recently watched
        episodes.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val play = shadowOf(detail).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, play.component!!.className)
        // The URL is StandIn.url, then "series/", the account path segments, the episode id 50003
        // and ".mkv".
        assertEquals(StandIn.url + "series/demo/demo123/50003.mkv", play.getStringExtra("url"))
        // Category "-4" is the recently watched list for series, and after the tap it holds this
        // series.
        assertEquals(listOf("Harbour Lights"), DatabaseHelper(context).getStreams("-4", "series", "series").map { it.name })

        // a long press offers the other players
        episodes.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The long press opens a popup whose content is a ListView of MenuItems, read through the
        // application shadow's latest popup window.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        val items = (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as MenuItem).title.toString() }
        val vlc = items.indexOf("Play with VLC")
        // Clicks the entry found by its title, which passes the same episode URL to
        // ExternalPlayerActivity.
        menu.performItemClick(null, vlc, menu.adapter.getItemId(vlc))
        val external = shadowOf(detail).nextStartedActivity
        assertEquals(ExternalPlayerActivity::class.java.name, external.component!!.className)
        assertEquals(StandIn.url + "series/demo/demo123/50003.mkv", external.getStringExtra("url"))
    }
}
