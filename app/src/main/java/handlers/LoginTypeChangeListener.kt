package handlers

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.k4.R

/**
 * The VPN login type: no login (1), user name and password (2), private key password (3). Kept as
 * "login_type" in "vpn_sharedpref"; only the fields the type needs are shown.
 */
class LoginTypeChangeListener(val activity: VPNConnectActivity) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val loginType = when (checkedId) {
            R.id.radio_yes -> 2
            R.id.radioPrivateKey -> 3
            else -> 1
        }
        activity.getSharedPreferences("vpn_sharedpref", Context.MODE_PRIVATE).edit().putInt("login_type", loginType).apply()
        activity.findViewById<EditText>(R.id.editTextUsername)?.visibility = if (loginType == 2) View.VISIBLE else View.GONE
        activity.findViewById<EditText>(R.id.editTextPassword)?.visibility = if (loginType == 1) View.GONE else View.VISIBLE
    }
}
