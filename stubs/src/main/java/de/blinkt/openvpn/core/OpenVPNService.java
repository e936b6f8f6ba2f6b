package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for ics-openvpn's tunnel (OpenVPNService with its launch helpers; not served by any
 * registry). A VPN tunnel is a device, so no traffic flows: start(...) reads the .ovpn file it is
 * given and reports through VpnStatus the states a connection goes through ("RESOLVE", "AUTH",
 * "CONNECTED"), or where it stops: "FAILED" when the file is missing or unreadable or names no
 * "remote", "AUTH_FAILED" when it asks for auth-user-pass and no user name or password is given.
 * stop() reports "NOPROCESS".
 */
public final class OpenVPNService {
    private static String connectedName;

    private OpenVPNService() {
    }

    public static synchronized void start(String configPath, String username, String password) {
        if (connectedName != null) {
            stop();
        }
        String remote = null;
        boolean authUserPass = false;
        File file = new File(configPath == null ? "" : configPath);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] words = line.trim().split("\\s+");
                if (words[0].equals("remote") && words.length > 1 && remote == null) {
                    remote = words[1] + (words.length > 2 ? ":" + words[2] : "");
                } else if (words[0].equals("auth-user-pass")) {
                    authUserPass = true;
                }
            }
        } catch (IOException e) {
            VpnStatus.updateStateString("FAILED", "Cannot read " + file + ": " + e.getMessage(), 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return;
        }
        if (remote == null) {
            VpnStatus.updateStateString("FAILED", file + " names no remote server", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            return;
        }
        VpnStatus.updateStateString("RESOLVE", remote, 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        VpnStatus.updateStateString("AUTH", remote, 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED);
        if (authUserPass && (isEmpty(username) || isEmpty(password))) {
            VpnStatus.updateStateString("AUTH_FAILED", remote, 0, ConnectionStatus.LEVEL_AUTH_FAILED);
            return;
        }
        connectedName = file.getName();
        VpnStatus.setConnectedVPN(connectedName);
        VpnStatus.updateStateString("CONNECTED", remote, 0, ConnectionStatus.LEVEL_CONNECTED);
    }

    public static synchronized void stop() {
        connectedName = null;
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
