/*
 * Shows the VPN profile screen: it restores the path, username, password, auto-connect and
 * login-type fields from the "vpn_sharedpref" preferences, and it hands each button's clicks and
 * focus changes to listener classes. It also builds an OpenVpnManager over the model held in the
 * companion object. connectVpn replaces that manager with a fresh one and connects it. Both the
 * activity's VpnStateListener method and the manager's connection callback pass the new state to
 * updateConnectionState, which keeps the positive button's label and the connected flag in step.
 * onPause and onResume forward to the current manager, and onStop removes it from the VpnStatus
 * state and byte-count listeners.
 */
package com.velbevel.devplayer.vpn.activties

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.callbacks.AppUtils
import app.callbacks.ButtonFocusListener
import app.callbacks.ThemeApplier
import com.velbevel.k4.R
import com.skyfishjy.library.RippleBackground
import de.blinkt.openvpn.core.VpnStatus
import handlers.AutoConnectCheckListener
import handlers.LoginTypeChangeListener
import app.listeners.ActivityClickListener
import listeners.ActivityResultListener
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.BrowseClickListener
import app.listeners.ConnectClickListener
import app.listeners.MessageRunnable
import vpn.OpenVpnManager
import vpn.VpnStateCallback
import vpn.VpnStateListener
import xyz.velbevel.openvpn.VPNModel

class VPNConnectActivity : BaseFullscreenActivity(), VpnStateListener {

    /**
     * Stays null until onCreate builds it, and each connectVpn call replaces it; only the latest
     * manager is paused, resumed or unregistered.
     */
    @JvmField var vpnManager: OpenVpnManager? = null
    @JvmField var selectedCertificate: Uri? = null
    /**
     * Holds the last value given to updateConnectionState, so it always agrees with the positive
     * button's label.
     */
    @JvmField var connected = false

    /**
     * Registered in a property initializer, before the activity starts, as
     * registerForActivityResult requires; the picker's results go to ActivityResultListener.
     */
    var filePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultListener(this, 7)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_v_p_n_connect)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.vpn_profile)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.connect)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(
            BackClickListener(
                this,
                21
            )
        )
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(
            ActivityClickListener(
                this,
                19
            )
        )
        // The negative and browse buttons pass the same code, 18, but to different listener
        // classes.
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(
            ConnectClickListener(
                this,
                18
            )
        )
        findViewById<Button>(R.id.button_browse)?.setOnClickListener(
            BrowseClickListener(
                this,
                18
            )
        )

        // Each focus listener gets the same button it is attached to, plus this activity.
        findViewById<Button>(R.id.btn_positive)
            ?.setOnFocusChangeListener(
                ButtonFocusListener(
                    findViewById<Button>(R.id.btn_positive),
                    this
                )
            )
        findViewById<Button>(R.id.btn_negative)
            ?.setOnFocusChangeListener(
                ButtonFocusListener(
                    findViewById<Button>(R.id.btn_negative),
                    this
                )
            )
        findViewById<Button>(R.id.button_browse)
            ?.setOnFocusChangeListener(
                ButtonFocusListener(
                    findViewById<Button>(R.id.button_browse),
                    this
                )
            )


        // Set default path from SharedPreferences
        if (!AppUtils.isFilePathRestricted()) {
            // With unrestricted paths the saved path is always restored; with restricted paths it
            // is restored only when certificateType is "url", which is also the value when the key
            // is missing. Otherwise the field keeps its layout text.
            findViewById<EditText>(R.id.editTextUrl)
                ?.setText(
                    this.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getString("path", "")
                )
        } else if (this.getSharedPreferences(
                "vpn_sharedpref", Context.MODE_PRIVATE
            ).getString("certificateType", "url") == "url"
        ) {
            findViewById<EditText>(R.id.editTextUrl)
                ?.setText(
                    this.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).getString("path", "")
                )
        }

        //Username & Password
        findViewById<EditText>(R.id.editTextUsername)?.setText(
            this.getSharedPreferences(
                "vpn_sharedpref",
                Context.MODE_PRIVATE
            ).getString("username", "")
        )
        findViewById<EditText>(R.id.editTextPassword)?.setText(
            this.getSharedPreferences(
                "vpn_sharedpref",
                Context.MODE_PRIVATE
            ).getString("password", "")
        )

        //AutoConnect & AutoConnectCheckBox
        findViewById<CheckBox>(R.id.checkbox)?.isChecked = this.getSharedPreferences(
            "vpn_sharedpref",
            Context.MODE_PRIVATE
        ).getBoolean("auto_connect", false)
        findViewById<CheckBox>(R.id.checkbox)
            ?.setOnCheckedChangeListener(AutoConnectCheckListener(this))

        //RadioGroup
        findViewById<RadioGroup>(R.id.radioGroupFile)
            ?.setOnCheckedChangeListener(LoginTypeChangeListener(this))
        // The group listener is attached first, so the click that restores the saved login type
        // also reaches LoginTypeChangeListener. For example, 2 selects radio_yes and 3 selects
        // radioPrivateKey, while a missing key (1) or any other value, such as 5, selects
        // radio_no.
        when (this.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE)
            .getInt("login_type", 1)) {
            2 -> findViewById<RadioButton>(R.id.radio_yes)?.performClick()
            3 -> findViewById<RadioButton>(R.id.radioPrivateKey).performClick()
            else -> findViewById<RadioButton>(R.id.radio_no)?.performClick()
        }


        /*Hide Clock & Date*/
        findViewById<TextView>(R.id.tv_time)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_date)?.visibility = View.GONE


        vpnManager = OpenVpnManager(
            this,
            applicationContext,
            vpnModel
        ) // initialise vpn manager
        // Makes this activity receive onVpnStateChanged from the manager built in onCreate.
        vpnManager?.stateListener = this // callback of vpn state change
        hideLayouts(
            findViewById<RelativeLayout>(R.id.rl_ads),
            findViewById<RelativeLayout>(R.id.rl_ads2)
        )
    }

    /**
     * Starts the ripple and shows the loading message before connecting. Failure results show
     * "FAILED", status messages are shown as they arrive, and state changes update the button.
     */
    fun connectVpn() {
        findViewById<RippleBackground>(R.id.pulsator)?.startRippleAnimation()
        val message = getString(R.string.loading)
        runOnUiThread(MessageRunnable(this, message, 3))
        val manager = OpenVpnManager(this, applicationContext, vpnModel)
        vpnManager = manager
        manager.connect()
        vpnManager?.connectionCallback = object : VpnStateCallback {
            override fun onConnectResult(success: Boolean) {
                if (!success) {
                    runOnUiThread(MessageRunnable(this@VPNConnectActivity, "FAILED", 3))
                }
            }

            override fun onConnectionStateChanged(connected: Boolean) {
                updateConnectionState(connected)
            }

            override fun onStatusMessage(message: String?) {
                runOnUiThread(MessageRunnable(this@VPNConnectActivity, message, 3))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        vpnManager?.pause()
    }

    override fun onResume() {
        super.onResume()
        // An exception from resume or applyOrientation is printed and swallowed, so the activity
        // still resumes.
        try {
            vpnManager?.resume()
            AppUtils.applyOrientation(resources.configuration.orientation, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // The manager object itself is removed as both a state listener and a byte-count listener
        // on VpnStatus.
        vpnManager?.let {
            VpnStatus.removeStateListener(it)
            VpnStatus.removeByteCountListener(it)
        }
    }

    override fun onVpnStateChanged(connected: Boolean) {
        updateConnectionState(connected)
    }

    /**
     * For example, true shows the disconnect label and sets connected to true, while false shows
     * connect and clears it.
     */
    fun updateConnectionState(connected: Boolean) {
        findViewById<Button>(R.id.btn_positive)?.text =
            getText(if (connected) R.string.disconnect else R.string.connect)
        this.connected = connected
    }

    /**
     * Each step tolerates a null field. The field gets the required error, shakes, and takes focus
     * in both normal and touch mode.
     */
    fun showFieldError(editText: EditText?) {
        editText?.error = getString(R.string.required)
        editText?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
        editText?.requestFocus()
        editText?.requestFocusFromTouch()
    }

    companion object {
        /**
         * The single stored model: vpnModel reads and writes it, and the manager is built from
         * whatever it holds, which may be null.
         */
        @JvmField
        var currentModel: VPNModel? = null

        var vpnModel: VPNModel?
            get() = currentModel
            set(value) {
                currentModel = value
            }

        /** The same model, as the dashboard reads it. */
        val vpnProfile: VPNModel?
            get() = currentModel
    }
}
