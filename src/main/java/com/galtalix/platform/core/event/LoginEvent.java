/*
 * A static relay for login results. Each `onLogin` method forwards to the one listener last set,
 * and the call is silently dropped while the listener is null. `loginVerify`'s success path is
 * meant to end here through the connection.
 */
package com.galtalix.platform.core.event;

import com.galtalix.platform.core.user.LoginInfo;

/** Hands the outcome of a login to the listener that the game registers. */
public class LoginEvent {
    public interface Listener {
        void onSuccess(LoginInfo loginInfo);

        void onError(String errorMsg);

        void onCancle();
    }

    /**
     * Shared by the whole process; registering again replaces it.
     */
    private static Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void onLoginSuccess(LoginInfo loginInfo) {
        if (listener != null) listener.onSuccess(loginInfo);
    }

    public static void onLoginError(String errorMsg) {
        if (listener != null) listener.onError(errorMsg);
    }

    public static void onLoginCancle() {
        if (listener != null) listener.onCancle();
    }
}
