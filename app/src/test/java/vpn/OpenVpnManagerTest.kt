package vpn

import android.app.Activity
import android.os.Looper
import app.vpn.VpnHelper
import com.sun.net.httpserver.HttpServer
import de.blinkt.openvpn.core.OpenVPNService
import interfaces.FileImportListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import xyz.velbevel.openvpn.VPNModel
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class OpenVpnManagerTest {

    private lateinit var server: HttpServer
    private var port = 0
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val statuses = ArrayList<String?>()
    private val states = ArrayList<Boolean>()
    private val results = ArrayList<Boolean>()

    private val callback = object : VpnStateCallback {
        override fun onConnectResult(success: Boolean) {
            results.add(success)
        }

        override fun onConnectionStateChanged(connected: Boolean) {
        }

        override fun onStatusMessage(message: String?) {
            statuses.add(message)
        }
    }

    @Before
    fun startServer() {
        server = StandInServer.start(Paths.get("../stubs/server-data"), 0)
        port = server.address.port
    }

    @After
    fun stopServer() {
        OpenVPNService.stop()
        server.stop(0)
    }

    /** Runs the main looper until [done] or 10 s. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aProfileFromAUrlConnectsAndDisconnects() {
        val model = VPNModel().apply {
            filePath = "http://127.0.0.1:$port/certs/sample-tcp.ovpn"
            userName = "demo"
            password = "demo123"
        }
        val manager = OpenVpnManager(activity, activity, model)
        manager.callback = callback
        manager.stateListener = object : VpnStateListener {
            override fun onVpnStateChanged(connected: Boolean) {
                states.add(connected)
            }
        }
        manager.execute()
        await { "CONNECTED" in statuses }
        assertEquals(listOf("NOPROCESS", "RESOLVE", "AUTH", "CONNECTED"), statuses)
        assertTrue(manager.connected && states.last())

        manager.execute()
        await { statuses.size > 4 }
        assertEquals("NOPROCESS", statuses.last())
        assertTrue(!manager.connected && !states.last())
        assertTrue(results.isEmpty())
    }

    @Test
    fun aProfileThatCannotBeHadOrLacksItsLoginFails() {
        val missing = OpenVpnManager(activity, activity, VPNModel().apply { filePath = "/nowhere/none.ovpn" })
        missing.callback = callback
        missing.initialize()
        await { results.isNotEmpty() }
        assertEquals(listOf(false), results)

        val noLogin = OpenVpnManager(activity, activity, VPNModel().apply { filePath = "http://127.0.0.1:$port/certs/sample-udp.ovpn" })
        noLogin.callback = callback
        noLogin.connect()
        await { "AUTH_FAILED" in statuses }
        assertEquals("AUTH_FAILED", statuses.last())
        assertTrue(!noLogin.connected)
    }

    @Test
    fun certificatesAreUnzippedIntoTheVpnFolder() {
        val dir = Files.createTempDirectory("vpncertificate").toFile()
        var imported: String? = null
        var failed: String? = null
        val listener = object : FileImportListener {
            override fun listeners(filePath: String?) {
                imported = filePath
            }

            override fun onError(filePath: String?) {
                failed = filePath
            }
        }
        VpnHelper.importCertificates("http://127.0.0.1:$port/certs/Certificates.zip", dir, listener)
        await { imported != null }
        assertEquals(dir.path, imported)
        assertEquals(listOf("sample-tcp.ovpn", "sample-udp.ovpn"), dir.list()!!.sorted())
        assertTrue(File(dir, "sample-tcp.ovpn").readText().contains("remote 127.0.0.1 443"))

        VpnHelper.importCertificates("http://127.0.0.1:$port/certs/none.ovpn", Files.createTempDirectory("empty").toFile(), listener)
        await { failed != null }
        assertEquals("http://127.0.0.1:$port/certs/none.ovpn", failed)
    }
}
