/*
 * Walks the catch-up path of an M3U login under Robolectric. The More menu's Catch up row opens
 * the channel list. A channel without an archive shows the empty message, and one with an archive
 * lists past programmes in CatchUpActivity. Playing a programme, directly or through the
 * long-press player menu, must start a player with a timeshift URL built from the programme's
 * start and length.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ProfileFragment
import com.velbevel.devplayer.player.StreamPlayerActivity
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
import testing.StandIn
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CatchUpActivityTest {

    @Before
    fun fresh() {
        StandIn.freshInstall()
    }

    /**
     * Gathers the text of every TextView under v, depth first.
     */
    private fun texts(v: View): List<String> =
        if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The row of a list showing this text, laid out. */
    private fun row(list: RecyclerView, text: String): View {
        for (i in 0 until list.adapter!!.itemCount) {
            // Each row is scrolled into view first, since only rows that are laid out have a view
            // holder.
            list.scrollToPosition(i)
            idle()
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            if (texts(row).contains(text)) return row
        }
        throw AssertionError("no row $text")
    }

    @Test
    fun catchUpListsTheArchiveOfAChannelAndPlaysAPastProgramme() {
        // the More menu lists it for an M3U login, whose channels are the playlist's URLs
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, StandIn.loadPlaylist()).setup().get()
        dashboard.findViewById<View>(R.id.ll_more).performClick()
        idle()
        val menu = ProfileFragment.instance!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        row(menu, "Catch up").findViewById<View>(R.id.rlOuter).performClick()
        // The started intent is only recorded, so the channel screen is built from it.
        val channels = Robolectric.buildActivity(StreamActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val list = channels.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.waitFor("the channels") { (list.adapter?.itemCount ?: 0) > 0 }

        row(list, "Business Today").performClick()
        val none = Robolectric.buildActivity(CatchUpActivity::class.java, shadowOf(channels).nextStartedActivity).setup().get()
        // The progress view going away marks the end of the archive load.
        StandIn.waitFor("no archive") { none.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.tv_no_program).visibility)

        row(list, "World News 24").performClick()
        val opened = shadowOf(channels).nextStartedActivity
        // The stream id passed on is the channel's playlist URL, which ends in its stream path.
        assertTrue(opened.getStringExtra("stream_id")!!.endsWith("/101.ts"))
        val catchUp = Robolectric.buildActivity(CatchUpActivity::class.java, opened).setup().get()
        val programmes = catchUp.findViewById<RecyclerView>(R.id.recyclerView)
        StandIn.waitFor("the archive") { (programmes.adapter?.itemCount ?: 0) > 0 }
        idle()
        val first = programmes.findViewHolderForAdapterPosition(0)!!.itemView
        // tv_time holds the start and end joined by " - ", and they are parsed back into dates.
        val (start, end) = first.findViewById<TextView>(R.id.tv_time).text.split(" - ").map {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(it)!!
        }
        // The first programme has already ended.
        assertTrue(end.time <= System.currentTimeMillis())
        first.performClick()
        val play = shadowOf(catchUp).nextStartedActivity
        assertEquals(StreamPlayerActivity::class.java.name, play.component!!.className)
        val minutes = (end.time - start.time) / 60000
        val at = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(start)
        // minutes is the programme's length and the time part is its start. For example, a
        // programme from 10:00 to 10:45 gives 45, then the date with :10-00, then 101.ts.
        val archive = StandIn.url + "timeshift/demo/demo123/$minutes/$at/101.ts"
        assertEquals(archive, play.getStringExtra("url"))
        // a long press offers the other players
        first.performLongClick()
        idle()
        // The long press shows a popup menu, and Robolectric's application shadow keeps the latest
        // popup window.
        val players = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Finds the other player's entry by its title rather than by its position.
        val mx = (0 until players.adapter.count).first { (players.adapter.getItem(it) as MenuItem).title == "Play with MX Player" }
        players.performItemClick(null, mx, players.adapter.getItemId(mx))
        // The other player gets the same archive URL.
        assertEquals(archive, shadowOf(catchUp).nextStartedActivity.getStringExtra("url"))
    }
}
