package certificates

import app.interfaces.ConfirmCallback
import com.velbevel.devplayer.vpn.activties.AddedVpnCertificateActivity
import database.VpnDatabaseHelper

/** Yes in the delete confirmation: the profile [profileId] goes, and the list is read anew. */
class CertificateDeleteListener(val activity: AddedVpnCertificateActivity, val profileId: Int) : ConfirmCallback {

    override fun onConfirm() {
        VpnDatabaseHelper(activity).deleteVpn(profileId)
        activity.loadVpns()
    }

    override fun onCancel() {
    }
}
