package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Stand-in for the Google Cast SDK's CastContext (not served by any registry): the one shared
 * entry point of the simulated cast receiver (see SessionManager).
 */
public class CastContext {
    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CastContext();
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
