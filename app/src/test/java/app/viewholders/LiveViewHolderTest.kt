/*
 * Checks that a live channel row in StreamActivity shows the programme on air, with its progress
 * bar, in the two layouts chosen by the "liveItemType" pref. The title must stay the same whether
 * it comes from the panel or from an imported XMLTV guide. The "epg_time_shift" pref then moves
 * the lookup time and so changes the programme shown.
 */
package app.viewholders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.AppPrefs
import com.velbevel.devplayer.activities.ImportEPGActivity
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class LiveViewHolderTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        StandIn.freshInstall()
        StandIn.loginAndImport()
    }

    /**
     * Collects the text of every TextView under v, depth first, so a row can be found by any label
     * in it.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * The programme World News 24's row shows in the News channels, laid out as the EPG channel
     * list (liveItemType 1) or as the grid with EPG (2).
     */
    private fun onAir(itemType: Int): String {
        AppPrefs.editor.putInt("liveItemType", itemType).commit()
        val news = CategoryModel().apply { categoryId = "1"; categoryName = "News"; streamType = "live" }
        val screen = Robolectric.buildActivity(StreamActivity::class.java, Intent(context, StreamActivity::class.java).putExtra("model", news)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        var programme = ""
        StandIn.waitFor("the programme on air") {
            // Rows are matched by the channel name anywhere among their texts.
            val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { "World News 24" in texts(it) }
            programme = row?.findViewById<TextView>(R.id.textViewCurrentProgramName)?.text?.toString() ?: ""
            // The wait ends only on a real title: one that is not empty, is not the no-programme
            // text, and has the timeline bar visible.
            programme.isNotEmpty() && programme != context.getString(R.string.no_program_found) &&
                    row!!.findViewById<ProgressBar>(R.id.progressTimeLine).visibility == View.VISIBLE
        }
        return programme
    }

    @Test
    fun liveRowsShowTheProgrammeOnAirFromThePanelOrFromTheImportedGuide() {
        // With external_epg false, the rows take their listings from the panel.
        AppPrefs.editor.putBoolean("external_epg", false).commit()
        val panel = onAir(1)
        // the panel sends titles in base64
        assertTrue(panel, ' ' in panel)
        assertEquals(panel, onAir(2))

        AppPrefs.editor.putBoolean("external_epg", true)
            .putString("epg_url", StandIn.url + "xmltv.php?username=demo&password=demo123").commit()
        // Built without an intent, the import works from the URL just stored in "epg_url".
        val import = Robolectric.buildActivity(ImportEPGActivity::class.java).setup().get()
        StandIn.waitFor("the import") { import.isFinishing }
        // With the imported guide, the same programme shows in both layouts.
        assertEquals(panel, onAir(1))
        assertEquals(panel, onAir(2))
        // no programme of the example lasts six hours or more
        AppPrefs.editor.putString("epg_time_shift", "+6").commit()
        val later = onAir(2)
        assertNotEquals(panel, later)
        // The shifted time also gives the same programme in both layouts.
        assertEquals(later, onAir(1))
    }
}
