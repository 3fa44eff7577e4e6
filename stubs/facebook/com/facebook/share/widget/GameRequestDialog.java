/* Stand-in for the Facebook SDK (stubs/): opens the Facebook activity for result with the request's
 * "message", "recipients" and "action_type"; its answer carries the "request_id". */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;

public class GameRequestDialog {
    private final Activity activity;

    /**
     * Carries only the request id; the SDK's Result also lists the request recipients.
     */
    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(CallbackManager.GAME_REQUEST, callback,
                data -> new Result(data.getStringExtra("request_id")));
    }

    /**
     * Never checks the content before opening the activity, unlike the SDK's show, which validates
     * it first.
     */
    public void show(GameRequestContent content) {
        Intent intent = CallbackManager.dialogIntent(activity, "game_request")
                .putExtra("message", content.getMessage());
        if (content.getRecipients() != null) {
            intent.putStringArrayListExtra("recipients", new ArrayList<>(content.getRecipients()));
        }
        if (content.getActionType() != null) {
            intent.putExtra("action_type", content.getActionType().name());
        }
        activity.startActivityForResult(intent, CallbackManager.GAME_REQUEST);
    }
}
