/*
 * Connects to one stored VPN profile. onCreate reads a VpnModel from the "model" extra and copies
 * its fields into a VPNModel with a fixed package name. It then builds and initialises an
 * OpenVpnManager, and it closes at once when the extra is absent. The activity forwards onResume
 * and onPause to the current manager. A VpnStateCallback stores the connect result in the
 * connected flag, stops the pulse animation on failure and posts failure and status runnables to
 * the UI thread. Of the VpnStatus listener methods, only updateState does anything: it posts a
 * toast carrying the date-time string.
 */
package com.velbevel.devplayer.vpn.activties

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.listeners.BaseFullscreenActivity
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.vpn.models.VpnModel
import com.velbevel.k4.R
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.android.synthetic.main.activity_connect_vpn.*
import app.listeners.MessageRunnable
import app.listeners.MultiActionRunnable
import app.listeners.ActivityClickListener
import app.callbacks.ToastRunnable
import utils.VpnScreenUtils
import vpn.OpenVpnManager
import vpn.VpnStateCallback
import xyz.velbevel.openvpn.VPNModel

class ConnectVpnActivity : BaseFullscreenActivity(), VpnStatus.StateListener, VpnStatus.ByteCountListener {
    /**
     * Written only by onConnectResult, so it stays false until the first result arrives.
     */
    @JvmField var connected = false
    /**
     * Replaced by each initVpnManager call; the lifecycle forwarding always reaches the current
     * instance.
     */
    @JvmField var vpnManager: OpenVpnManager? = null
    var vpnProfile: VPNModel? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        VpnScreenUtils.setupActivity(this)
        setContentView(R.layout.activity_connect_vpn)


        tv_title?.text = getString(R.string.vpn_status)

        ivBack?.setOnClickListener {
            finish()
        }

        rlConnect?.setOnClickListener {
            // The connected flag only changes in onConnectResult, so each tap follows the last init
            // result.
            ActivityClickListener(this, 17).onClick(it)
        }

        // Null when the activity starts without a "model" extra; the else branch then closes the
        // screen before any manager is made.
        val vpnModel = intent?.getParcelableExtra<VpnModel>("model")
        if (vpnModel != null) {
            vpnProfile = VPNModel().apply {
                certificateType = vpnModel.certificateType
                userName = vpnModel.userName
                password = vpnModel.password
                filePath = vpnModel.filePath
                // The package name is a fixed string, not read from the running context.
                packageName = "com.velbevel.k4"
                fileName = vpnModel.fileName
            }
            initVpnManager()
        } else {
            super.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The safe call covers the case where onCreate finished without creating a manager.
        vpnManager?.onResume()
    }

    override fun onPause() {
        super.onPause()
        vpnManager?.onPause()
    }

    fun initVpnManager() {
        vpnManager = OpenVpnManager(this, applicationContext, vpnProfile)
        vpnManager?.initialize()
        // UI work from the callback goes through runOnUiThread or through updateStatusText, which
        // posts its own update.
        vpnManager?.callback = object : VpnStateCallback {
            override fun onConnectResult(connected: Boolean) {
                // The qualified this is needed because the parameter named connected shadows the
                // field.
                this@ConnectVpnActivity.connected = connected
                if (connected) {
                    updateStatusText(getString(R.string.touch_connect))
                } else {
                    updateStatusText(getString(R.string.touch_connect))
                    pulsator?.stopRippleAnimation()
                    // On failure, two runnables are posted in order: first the "FAILED" status
                    // with code 4, then the init_fail message with code 3.
                    runOnUiThread(MultiActionRunnable("FAILED", this@ConnectVpnActivity, 4))
                    runOnUiThread(MessageRunnable(this@ConnectVpnActivity, getString(R.string.init_fail), 3))
                }
            }

            override fun onStatusMessage(message: String?) {
                runOnUiThread(MultiActionRunnable(message, this@ConnectVpnActivity, 4))
            }

            override fun onConnectionStateChanged(connected: Boolean) {
            }
        }
    }


    override fun updateByteCount(
        `in`: Long,
        out: Long,
        diffIn: Long,
        diffOut: Long
    ) {
    }

    override fun setConnectedVPN(message: String?) {
    }

    override fun updateState(
        dateTime: String?,
        logMessage: String?,
        count: Int,
        currentState: ConnectionStatus?,
        status: Intent?
    ) {
        // Only dateTime reaches the toast runnable; the log message, count, state and intent are
        // not used.
        runOnUiThread(ToastRunnable(this, dateTime, 2))
    }

    fun updateStatusText(message: String) {

        // The view is looked up inside the posted block, so this method can be called from a
        // callback thread.
        runOnUiThread { findViewById<TextView>(R.id.tvPrompt)?.text = message }
    }

    fun updateStatusIcon(state: Int) {
        ivVpnStatus?.let {
            // State 2 gives the green circle; 3 and every other value give the red one, so
            // updateStatusIcon(5) shows red.
            val drawable = when (state) {
                2 -> ContextCompat.getDrawable(this, R.drawable.ic_circle_green)
                3 -> ContextCompat.getDrawable(this, R.drawable.ic_circle_red)
                else -> {
                    ContextCompat.getDrawable(this, R.drawable.ic_circle_red)
                }
            }
            it.setImageDrawable(drawable)
        }
    }

    override fun finish() {
        super.finish()
    }

    /** Makes a new manager for the profile and initialises it (a tap after a failed init). */
    fun startConnection() {
        initVpnManager()
    }
}
