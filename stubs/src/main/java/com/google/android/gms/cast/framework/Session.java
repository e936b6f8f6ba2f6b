package com.google.android.gms.cast.framework;

/**
 * Stand-in for the Google Cast SDK's Session (not served by any registry): a connection to the
 * simulated receiver, connected from SessionManager.startSession until it ends.
 */
public abstract class Session {
    private final String sessionId;
    boolean connected;

    Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final boolean isConnected() {
        return connected;
    }
}
