package vpn

/** Follows one VPN connection: whether it could start, its state, and its status messages. */
interface VpnStateCallback {
    fun onConnectResult(success: Boolean)

    fun onConnectionStateChanged(connected: Boolean)

    fun onStatusMessage(message: String?)
}
