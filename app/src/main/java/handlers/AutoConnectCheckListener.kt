package handlers

import android.content.Context
import android.widget.CompoundButton
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity

/** "Connect automatically": kept as "auto_connect" in "vpn_sharedpref" (the VPN manager reads it). */
class AutoConnectCheckListener(val activity: VPNConnectActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit().putBoolean("auto_connect", isChecked).apply()
    }
}
