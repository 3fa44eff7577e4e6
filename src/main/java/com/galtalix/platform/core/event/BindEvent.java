/*
 * A static relay. The platform code calls one of the `onBind` methods, and each forwards to the
 * single registered listener or drops the call when none is set. A later `setListener` replaces
 * the earlier listener.
 */
package com.galtalix.platform.core.event;

/** Hands the outcome of binding a platform account to the listener that the game registers. */
public class BindEvent {
    public interface Listener {
        void onSuccess(String account);

        void onError(String errorMsg);

        void onCancle();
    }

    /**
     * Static, so one listener serves the whole process.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void onBindSuccess(String account) {
        if (listener != null) listener.onSuccess(account);
    }

    public static void onBindError(String errorMsg) {
        if (listener != null) listener.onError(errorMsg);
    }

    public static void onBindCancle() {
        if (listener != null) listener.onCancle();
    }
}
