package vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import app.vpn.VpnHelper
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus
import xyz.velbevel.openvpn.VPNModel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Runs one VPN profile through the OpenVPN service: fetches its .ovpn (a URL is downloaded, a
 * picked document is copied, a path is used as it is), starts and stops the tunnel, and follows
 * it as a VpnStatus listener while its screen is in front (resume / pause). Each state is handed
 * to [callback] (status text, connection state, whether the start worked) and to
 * [stateListener], always on the main thread. Without a model it uses the one last saved by
 * VpnHelper.saveModel; a screen that is a VpnStateListener is its state listener from the start,
 * and a screen that is itself a VpnStatus listener is registered with it.
 */
class OpenVpnManager(
    val activity: Activity,
    val context: Context,
    model: VPNModel?
) : VpnStatus.StateListener, VpnStatus.ByteCountListener {

    val model: VPNModel? = model ?: VpnHelper.loadModel(context)

    var stateListener: VpnStateListener? = activity as? VpnStateListener
    var callback: VpnStateCallback? = null

    /** The tunnel's last reported level is CONNECTED. */
    @Volatile
    var connected = false
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    var vpnStateListener: VpnStateListener?
        get() = stateListener
        set(value) {
            stateListener = value
        }

    var connectionCallback: VpnStateCallback?
        get() = callback
        set(value) {
            callback = value
        }

    /**
     * Checks that the profile can be had (downloaded or read); the answer comes through
     * callback.onConnectResult.
     */
    fun initialize() {
        Thread {
            val ok = model != null && profileFile(model) != null
            mainHandler.post { callback?.onConnectResult(ok) }
        }.start()
    }

    /**
     * Starts the tunnel with the profile; its states arrive through the listeners. Only a profile
     * that cannot be had is answered through callback.onConnectResult (false).
     */
    fun connect() {
        register()
        Thread {
            val profileModel = model
            val profile = profileModel?.let { profileFile(it) }
            if (profileModel == null || profile == null) {
                mainHandler.post { callback?.onConnectResult(false) }
                return@Thread
            }
            OpenVPNService.start(profile.path, profileModel.userName, profileModel.password)
        }.start()
    }

    /** Connects when the tunnel is down, disconnects when it is up. */
    fun execute() {
        if (connected) disconnect() else connect()
    }

    fun disconnect() {
        register()
        OpenVPNService.stop()
    }

    /**
     * Listens to VpnStatus while the screen is in front; the first time in the app's run, with
     * "Connect automatically" set, a tunnel that is down is started.
     */
    fun resume() {
        register()
        if (autoConnectTriedIn !== context.applicationContext && model != null) {
            autoConnectTriedIn = context.applicationContext
            if (!connected && context.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getBoolean("auto_connect", false)) {
                connect()
            }
        }
    }

    fun pause() {
        unregister()
    }

    fun onResume() = resume()

    fun onPause() = pause()

    private fun register() {
        synchronized(managers) {
            val previous = managers.put(activity, this)
            if (previous != null && previous !== this) previous.unregister()
        }
        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
        (activity as? VpnStatus.StateListener)?.let { VpnStatus.addStateListener(it) }
        (activity as? VpnStatus.ByteCountListener)?.let { VpnStatus.addByteCountListener(it) }
    }

    private fun unregister() {
        synchronized(managers) {
            if (managers[activity] === this) managers.remove(activity)
        }
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        (activity as? VpnStatus.StateListener)?.let { VpnStatus.removeStateListener(it) }
        (activity as? VpnStatus.ByteCountListener)?.let { VpnStatus.removeByteCountListener(it) }
    }

    override fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?) {
        val isConnected = level == ConnectionStatus.LEVEL_CONNECTED
        connected = isConnected
        mainHandler.post {
            callback?.onStatusMessage(state)
            callback?.onConnectionStateChanged(isConnected)
            stateListener?.onVpnStateChanged(isConnected)
        }
    }

    override fun setConnectedVPN(uuid: String?) {
    }

    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {
    }

    /**
     * The .ovpn file to start: a picked document or a URL is copied into the app's cache first.
     * Null when it cannot be had.
     */
    private fun profileFile(model: VPNModel): File? = try {
        val path = model.filePath.orEmpty()
        val certificate = model.certificate
        when {
            certificate != null -> context.contentResolver.openInputStream(certificate)?.use { input ->
                cacheFile(path).also { file -> file.outputStream().use { input.copyTo(it) } }
            }
            path.startsWith("http") -> {
                val connection = URL(path).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 15000
                try {
                    connection.inputStream.use { input ->
                        cacheFile(path).also { file -> file.outputStream().use { input.copyTo(it) } }
                    }
                } finally {
                    connection.disconnect()
                }
            }
            else -> File(path).takeIf { it.canRead() }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun cacheFile(path: String): File {
        val dir = File(context.cacheDir, "vpn").apply { mkdirs() }
        val name = path.substringAfterLast('/').substringBefore('?').ifEmpty { "profile.ovpn" }
        return File(dir, name)
    }

    companion object {
        /** The manager listening for each screen, so a screen's new manager replaces its old one. */
        private val managers = HashMap<Activity, OpenVpnManager>()

        /** The app (its run) in which "Connect automatically" was tried. */
        @Volatile
        private var autoConnectTriedIn: Context? = null
    }
}
