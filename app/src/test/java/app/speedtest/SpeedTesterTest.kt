package app.speedtest

import app.database.AppPrefs
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import speedtest.DownloadTask
import speedtest.PingTask
import speedtest.UploadTask
import stubs.server.StandInServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class SpeedTesterTest {

    private lateinit var server: HttpServer
    private var port = 0

    @Before
    fun startServer() {
        server = StandInServer.start(Paths.get("../stubs/server-data"), 0)
        port = server.address.port
    }

    @After
    fun stopServer() {
        server.stop(0)
        AppPrefs.editor.remove("speedtest_url").commit()
    }

    @Test
    fun theNearestHostsListAndItsTestsComeFromTheSpeedTestServer() {
        AppPrefs.editor.putString("speedtest_url", "http://127.0.0.1:$port/speedtest/").commit()
        val tester = SpeedTester()
        tester.run()
        assertTrue(tester.isReady)
        assertEquals(51.5074, tester.lat, 0.0)
        assertEquals(3, tester.names.size)
        // the fields MultiActionRunnable reads: 0 lat, 1 lon, 2 the label's location, 5 the
        // exclusion key, 6 the host pinged
        assertEquals(listOf("48.8566", "2.3522", "Paris", "France", "FR", "Stand-in Paris", "127.0.0.1:$port"), tester.hosts[1])
        val uploadUrl = tester.names[0]!!
        assertEquals("http://127.0.0.1:$port/speedtest/upload.php", uploadUrl)

        val ping = PingTask(tester.hosts[0]!![6], 2).apply { run() }
        val download = DownloadTask(uploadUrl.removeSuffix("upload.php")).apply { run() }
        val upload = UploadTask(uploadUrl).apply { run() }
        assertTrue(ping.finished && download.finished && upload.finished)
        assertTrue(ping.averagePing > 0 && download.rawSpeed > 0 && upload.rawSpeed > 0)
    }

    @Test
    fun aServerThatDoesNotAnswerLeavesNoHostAndNoRate() {
        server.stop(0)
        AppPrefs.editor.putString("speedtest_url", "http://127.0.0.1:$port/speedtest/").commit()
        val tester = SpeedTester().apply { run() }
        // ready, so the test stops at once with its "no host" message instead of waiting
        assertTrue(tester.isReady)
        assertTrue(tester.names.isEmpty() && tester.hosts.isEmpty())
        val ping = PingTask("127.0.0.1:$port", 1).apply { run() }
        val download = DownloadTask("http://127.0.0.1:$port/speedtest/").apply { run() }
        assertEquals(0.0, ping.averagePing, 0.0)
        assertEquals(0.0, download.roundTo(download.rawSpeed, 2), 0.0)
    }
}
