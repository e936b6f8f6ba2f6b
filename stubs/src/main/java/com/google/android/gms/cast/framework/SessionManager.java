package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Cast SDK's SessionManager (not served by any registry). A cast receiver
 * is a device, so this one simulates it: startSession() connects a new CastSession (as picking a
 * receiver from the route button would) and endCurrentSession(...) ends it; each step is reported
 * to the registered listeners of a matching session class.
 */
public class SessionManager {
    private final List<SessionManagerListener<?>> listeners = new ArrayList<>();
    private final List<Class<?>> listenerClasses = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listenerClasses.add(sessionClass);
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
            listenerClasses.remove(index);
        }
    }

    /** The connected session, or null when none is. */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    /** Connects a new session with the simulated receiver, ending the current one first. */
    public CastSession startSession() {
        if (currentSession != null) {
            endCurrentSession(true);
        }
        CastSession session = new CastSession("session-" + (++sessionCount));
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionStarting(session);
        }
        session.connected = true;
        currentSession = session;
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    /** Ends the current session, if any, with no error. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionEnding(session);
        }
        session.connected = false;
        currentSession = null;
        for (SessionManagerListener<Session> listener : listenersFor(session)) {
            listener.onSessionEnded(session, 0);
        }
    }

    // A copy, so a listener may remove itself while being told.
    @SuppressWarnings("unchecked")
    private List<SessionManagerListener<Session>> listenersFor(Session session) {
        List<SessionManagerListener<Session>> matching = new ArrayList<>();
        for (int i = 0; i < listeners.size(); i++) {
            if (listenerClasses.get(i).isInstance(session)) {
                matching.add((SessionManagerListener<Session>) listeners.get(i));
            }
        }
        return matching;
    }
}
