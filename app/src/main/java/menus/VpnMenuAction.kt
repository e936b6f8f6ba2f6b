/*
 * Routes a chosen entry of a VPN profile's menu to the profile screen that owns it, doing nothing
 * when the screen or the profile is missing.
 */
package menus

import adapters.DialogClickListener
import app.interfaces.ActionListener
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity
import com.velbevel.devplayer.vpn.models.VpnModel

/** The VPN profile menu: 0 edits the profile, 1 asks to delete it. */
class VpnMenuAction @JvmOverloads constructor(
    val activity: AddedVpnCertificateActivity? = null,
    val model: VpnModel? = null
) : ActionListener {

    override fun onAction(action: Int) {
        val activity = activity ?: return
        val model = model ?: return
        when (action) {
            0 -> activity.onCertificateEditClick(model)
            // Without the screen's adapter, choice 1 does nothing; other action numbers are
            // ignored.
            1 -> activity.vpnAdapter?.let { DialogClickListener(it, model, 7).onClick(null) }
        }
    }
}
