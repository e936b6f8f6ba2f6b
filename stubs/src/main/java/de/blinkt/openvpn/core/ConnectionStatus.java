package de.blinkt.openvpn.core;

/**
 * Stand-in for ics-openvpn's ConnectionStatus (not served by any registry): the level of each
 * state the simulated tunnel (OpenVPNService) reports through VpnStatus.
 */
public enum ConnectionStatus {
    LEVEL_CONNECTED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_AUTH_FAILED,
    LEVEL_NOTCONNECTED
}
