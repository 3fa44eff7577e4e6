/* Stand-in for the Facebook SDK (stubs/): the sign-in and the dialogs start an activity for result;
 * the answer, forwarded here by the activity's onActivityResult, goes to the callback registered for
 * that request code. An answer is RESULT_CANCELED for a cancel, or carries "error" (and
 * "authorization" true for an authorization error), or the dialog's own result extras. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * In the SDK, `CallbackManager` is an interface from `Factory.create`, and callbacks are
 * registered through `LoginManager` or the dialogs. Here it is a class that holds them by request
 * code.
 */
public class CallbackManager {
    public static final int LOGIN_REQUEST = 0xFB00;
    public static final int SHARE_REQUEST = 0xFB01;
    public static final int GAME_REQUEST = 0xFB02;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private interface Answer {
        void deliver(int resultCode, Intent data);
    }

    private final Map<Integer, Answer> answers = new HashMap<>();

    /** The Facebook activity that the sign-in or a dialog opens, asked to do this action. */
    public static Intent dialogIntent(Activity activity, String action) {
        return new Intent(action).setClassName(activity, "com.facebook.FacebookActivity");
    }

    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Function<Intent, T> result) {
        answers.put(requestCode, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra("error")) {
                String message = data.getStringExtra("error");
                callback.onError(data.getBooleanExtra("authorization", false)
                        ? new FacebookAuthorizationException(message) : new FacebookException(message));
            } else {
                callback.onSuccess(result.apply(data));
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Answer answer = answers.get(requestCode);
        if (answer != null) {
            answer.deliver(resultCode, data);
        }
        return answer != null;
    }
}
