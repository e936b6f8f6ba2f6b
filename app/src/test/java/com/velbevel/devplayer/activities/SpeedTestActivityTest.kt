/*
 * Robolectric tests press SpeedTestActivity's start button and check what the run leaves on
 * screen. tapStartAndWait clicks the button, then waits for a wanted label on the enabled button
 * while collecting every label shown on the way. The first test then reads the ping, download and
 * upload texts and charts. The second starts with the speedtest_url preference aimed at a closed
 * local port and then retries against StandIn.useServer.
 */
package com.velbevel.devplayer.activities

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.database.AppPrefs
import com.velbevel.k4.R
import org.achartengine.GraphicalView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testing.StandIn
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SpeedTestActivityTest {

    @Before
    fun clearSettings() {
        StandIn.freshInstall()
    }

    /**
     * The predicate given to StandIn.waitFor adds the button's label each time it runs, so the
     * returned set also holds in-between labels such as the host line; the wait ends only when the
     * label matches and the button is enabled again, not on the label alone.
     */
    private fun tapStartAndWait(screen: SpeedTestActivity, until: String): Set<String> {
        val button = screen.findViewById<Button>(R.id.test_button)
        val shown = HashSet<String>()
        button.performClick()
        StandIn.waitFor(until, 60) {
            shown.add(button.text.toString())
            button.text == until && button.isEnabled
        }
        return shown
    }

    private fun text(screen: SpeedTestActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The chart drawn last in a chart layout: its samples. */
    private fun samples(screen: SpeedTestActivity, id: Int) =
        (screen.findViewById<LinearLayout>(id).getChildAt(0) as GraphicalView).dataset.getSeriesAt(0).itemCount

    @Test
    fun startPicksTheNearestHostThenPingsDownloadsAndUploads() {
        StandIn.useServer()
        val screen = Robolectric.buildActivity(SpeedTestActivity::class.java).setup().get()
        val shown = tapStartAndWait(screen, screen.getString(R.string.speed_test_restart))
        // the device stands in London (the server's config): London's host, 0 km away
        assertTrue(shown.toString(), "Host Location: London [Distance: 0 km]" in shown)
        // The text itself is the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(text(screen, R.id.ping_text), Regex("[0-9.]+ ms").matches(text(screen, R.id.ping_text)))
        for (id in listOf(R.id.down_text, R.id.upl_text)) {
            assertTrue(text(screen, id), Regex("[0-9.]+ Mbps").matches(text(screen, id)) && text(screen, id) != "0 Mbps")
        }
        // Every chart layout must hold exactly one child, the GraphicalView that samples() casts,
        // and its first series must have at least one point.
        for (id in listOf(R.id.ping, R.id.download, R.id.upload)) assertTrue(samples(screen, id) > 0)
        for (id in listOf(R.id.ping, R.id.download, R.id.upload)) assertEquals(1, screen.findViewById<LinearLayout>(id).childCount)
        assertTrue(screen.findViewById<android.view.View>(R.id.iv_needle).animation != null)
    }

    @Test
    fun withNoServerTheTestSaysSoAndTheNextTapFetchesTheHostsAgain() {
        // Port 0 asks the system for a free port, and use closes the socket at once, leaving a
        // port number with nothing listening on it.
        val closedPort = ServerSocket(0).use { it.localPort }
        // commit writes synchronously, so the activity built next already reads this URL.
        AppPrefs.editor.putString("speedtest_url", "http://127.0.0.1:$closedPort/speedtest/").commit()
        val screen = Robolectric.buildActivity(SpeedTestActivity::class.java).setup().get()
        tapStartAndWait(screen, screen.getString(R.string.speed_test_host_error))
        // After a failed host fetch, switching to the server and tapping again must reach the
        // restart label, so the failure does not stick to the screen.
        StandIn.useServer()
        tapStartAndWait(screen, screen.getString(R.string.speed_test_restart))
    }
}
