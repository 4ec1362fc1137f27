package com.velronix.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that listen to the session while they are started.
 */
public class SessionTracker {

    final List<SessionListener> listeners = new ArrayList<>();

    public void register(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(SessionListener listener) {
        listeners.remove(listener);
    }

    public interface SessionListener {
    }
}
