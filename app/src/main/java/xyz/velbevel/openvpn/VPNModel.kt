package xyz.velbevel.openvpn

import android.net.Uri

/**
 * The profile a VPN connection is made with: the .ovpn file or URL, its login, and how it logs
 * in (authType 1 none, 2 username and password, 3 private key password).
 */
class VPNModel {
    @JvmField var filePath: String? = null
    @JvmField var fileName: String? = null
    @JvmField var packageName: String? = null
    @JvmField var certificateType: String? = null
    @JvmField var certificate: Uri? = null
    @JvmField var userName: String? = null
    @JvmField var password: String? = null
    @JvmField var authType: Int = 0
}
