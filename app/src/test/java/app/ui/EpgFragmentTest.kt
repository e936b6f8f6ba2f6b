/*
 * Drives the guide screens of the dashboard under Robolectric. These are the EPG fragment reached
 * from the More menu, and the Refresh EPG dialog that stores a guide URL and starts
 * ImportEPGActivity. Each test starts from StandIn.freshInstall() and a dashboard built from the
 * intent that StandIn.loginAndImport() returns. more() and tap() reach menu rows and touch points.
 * StandIn.waitFor holds each check until its condition is true, so background loads finish before
 * they are read.
 */
package app.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.getEpgListings
import app.database.AppPrefs
import app.database.DatabaseHelper
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.utils.epg.EPG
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class EpgFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var dashboard: DashboardActivity

    @Before
    fun fresh() {
        StandIn.freshInstall()
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tests click them.
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java, StandIn.loginAndImport()).setup().get()
    }

    /** More, then the menu row with this title. */
    private fun more(title: String) {
        dashboard.findViewById<View>(R.id.ll_more).performClick()
        // Idling the main looper runs the posted fragment change, so the menu is in place before
        // its RecyclerView is read.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = ProfileFragment.instance!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        for (i in 0 until menu.adapter!!.itemCount) {
            // A RecyclerView binds only the rows it lays out, so each position is scrolled into
            // view before findViewHolderForAdapterPosition can return it.
            menu.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            val row = menu.findViewHolderForAdapterPosition(i)!!.itemView
            if (row.findViewById<TextView>(R.id.text).text == title) {
                row.findViewById<View>(R.id.rlOuter).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                return
            }
        }
        throw AssertionError("no $title in More")
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // A DOWN and an UP at the same point, 50 ms apart, make a tap that goes through the view's
        // own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theGuideShowsTheFavouriteChannelsWithTheirProgrammes() {
        val db = DatabaseHelper(context)
        val live = db.getStreamsByCategory("-1", "live", 50, "live").associateBy { it.streamId }
        // a favourite the panel no longer has comes first: the guide goes on past it
        val gone = StreamDataModel().apply { streamId = "999"; name = "Gone"; streamType = "live"; categoryId = "1" }
        // Stream 999 is first among the favourites but absent from the panel's live list. Streams
        // 101 and 201 follow it.
        db.insertStreams(arrayListOf(gone, live["101"]!!, live["201"]!!), "favourite", false)
        more("EPG")
        val guide = dashboard.supportFragmentManager.findFragmentById(R.id.container) as EpgFragment
        // The guide counts as loaded once currentIndex has reached the size of streams.
        StandIn.waitFor("the guide") { guide.currentIndex == guide.streams.size }
        // There are only two keys, because the missing stream 999 gives no channel in epgMap.
        assertEquals(listOf("World News 24", "Cartoon Club"), guide.epgMap!!.keys.map { it.name })
        val now = System.currentTimeMillis()
        for (programmes in guide.epgMap!!.values) {
            assertEquals(4, programmes.size)
            // Programme 0 of each channel is the one on air at the present time.
            assertTrue(programmes[0].isCurrent(now))
            // titles come in base64 from the panel
            assertTrue(programmes.all { ' ' in it.title })
        }
        // the NOW button in the corner brings the current time into view
        val epg = guide.requireView().findViewById<EPG>(R.id.epg)
        assertEquals(0, epg.scrollX)
        // A tap 5 pixels inside the view's bottom-right corner reaches the NOW button.
        tap(epg, epg.width - 5f, epg.height - 5f)
        assertTrue(epg.scrollX > 0)
        // pull to refresh reads the favourites again
        db.insertStreams(arrayListOf(live["102"]!!), "favourite", false)
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter.
        // Reflection fetches it so that onRefresh() can be called the way a pull would.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(guide.requireView().findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StandIn.waitFor("the guide again") { guide.currentIndex == guide.streams.size }
        // Stream 102, made a favourite after the first load, appears third.
        assertEquals(listOf("World News 24", "Cartoon Club", "Business Today"), guide.epgMap!!.keys.map { it.name })
        // from the guide, one tap on More shows the menu again
        dashboard.findViewById<View>(R.id.ll_more).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.container) is ProfileFragment)
    }

    @Test
    fun refreshEpgAsksForTheUrlThenImportsTheGuide() {
        more("Refresh EPG")
        val dialog = ShadowDialog.getLatestDialog()
        val url = dialog.findViewById<EditText>(R.id.etUrl)
        val save = dialog.findViewById<Button>(R.id.btn_positive)
        save.performClick()
        // An empty URL leaves the dialog open and puts the required error on the field.
        assertEquals(context.getString(R.string.required), url.error)
        url.setText("ftp://127.0.0.1/guide.xml")
        save.performClick()
        // An ftp URL is refused as well, and the dialog stays open.
        assertTrue(dialog.isShowing)
        val xmltv = StandIn.url + "xmltv.php?username=demo&password=demo123"
        url.setText(xmltv)
        save.performClick()
        assertFalse(dialog.isShowing)
        // Only an accepted URL closes the dialog and is stored under "epg_url".
        assertEquals(xmltv, AppPrefs.prefs.getString("epg_url", ""))
        val started = shadowOf(dashboard).nextStartedActivity
        assertEquals(ImportEPGActivity::class.java.name, started.component!!.className)
        // Robolectric only records the started intent, so the import screen is built from that
        // intent by hand.
        val import = Robolectric.buildActivity(ImportEPGActivity::class.java, started).setup().get()
        StandIn.waitFor("the import") { import.isFinishing }
        // three days of the example schedule for the three channels with a guide
        assertEquals(context.getString(R.string.epg_imported, 54), (ShadowToast.getLatestToast().view as TextView).text)
        val news = StreamDataModel().apply { epgChannelId = "news24.uk" }
        // A listing for news24.uk, read back with 1 as the second argument, shows that the import
        // reached the database.
        assertEquals(1, getEpgListings(news, 1).size)
    }

    @Test
    fun aFailedImportKeepsTheGuideItHad() {
        // Setting a working URL before the menu tap makes the first import a success to compare
        // against.
        AppPrefs.editor.putString("epg_url", StandIn.url + "xmltv.php?username=demo&password=demo123").commit()
        // with a URL set, Refresh EPG imports at once
        more("Refresh EPG")
        val first = Robolectric.buildActivity(ImportEPGActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        StandIn.waitFor("the import") { first.isFinishing }
        // The wrong password makes the second import fail.
        AppPrefs.editor.putString("epg_url", StandIn.url + "xmltv.php?username=demo&password=wrong").commit()
        // Built with no intent, the second import works from the URL just stored in "epg_url".
        val second = Robolectric.buildActivity(ImportEPGActivity::class.java).setup().get()
        StandIn.waitFor("the failed import") { second.isFinishing }
        assertEquals(context.getString(R.string.epg_import_failed), (ShadowToast.getLatestToast().view as TextView).text)
        // The listing from the first import is still there after the failure.
        assertEquals(1, getEpgListings(StreamDataModel().apply { epgChannelId = "news24.uk" }, 1).size)
    }
}
