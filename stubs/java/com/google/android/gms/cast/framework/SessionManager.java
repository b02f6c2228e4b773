// Stand-in for Google Cast (a device, not rebuilt here): sessions with the one stand-in receiver,
// started and ended by the media route button, told to the listeners in the framework's order.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final List<SessionManagerListener<CastSession>> listeners =
            new ArrayList<SessionManagerListener<CastSession>>();
    private CastSession currentSession;

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /** Starts a session when none is current, else ends the current one. */
    void toggleSession() {
        CastSession session = currentSession;
        if (session == null) {
            session = new CastSession();
            for (SessionManagerListener<CastSession> listener : listeners) {
                listener.onSessionStarting(session);
            }
            currentSession = session;
            for (SessionManagerListener<CastSession> listener : listeners) {
                listener.onSessionStarted(session, "stand-in");
            }
        } else {
            for (SessionManagerListener<CastSession> listener : listeners) {
                listener.onSessionEnding(session);
            }
            currentSession = null;
            for (SessionManagerListener<CastSession> listener : listeners) {
                listener.onSessionEnded(session, 0);
            }
        }
    }
}
