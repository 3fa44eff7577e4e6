/*
 * Static relay with a single listener; a logout with no listener set is dropped without error.
 */
package com.galtalix.platform.core.event;

/** Tells the listener that the game registers that the player logged out. */
public class LogoutEvent {
    public interface Listener {
        void onSuccess();
    }

    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void onLogoutSuccess() {
        if (listener != null) listener.onSuccess();
    }
}
