package vpn

/** Told when the VPN connects or disconnects. */
interface VpnStateListener {
    fun onVpnStateChanged(connected: Boolean)
}
