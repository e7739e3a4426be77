package com.twitter.sdk.android.core;

/** Stand-in for the Twitter Kit session store (Twitter Kit is not served here): the active session. */
public class SessionManager<T> {
    /**
     * Kept in memory only; Twitter Kit persists the active session across restarts.
     */
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
