/*
 * Static relay for share results. `onShareSuccess` and `onShareError` forward to the last listener
 * set, and a call made while no listener is set is dropped.
 */
package com.galtalix.platform.core.event;

/** Hands the outcome of a share to the listener that the game registers. */
public class ShareEvent {
    public interface Listener {
        void onSuccess();

        void onError(String errorMsg);
    }

    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void onShareSuccess() {
        if (listener != null) listener.onSuccess();
    }

    public static void onShareError(String errorMsg) {
        if (listener != null) listener.onError(errorMsg);
    }
}
