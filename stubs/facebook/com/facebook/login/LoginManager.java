/* Stand-in for the Facebook SDK (stubs/): the sign-in opens the Facebook activity for result with
 * the permissions asked ("permissions"); its answer carries "access_token", "user_id" and the
 * granted "permissions", and becomes the current token. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(CallbackManager.LOGIN_REQUEST, callback, data -> {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), FacebookSdk.getApplicationId(),
                    data.getStringExtra("user_id"), new HashSet<>(data.getStringArrayListExtra("permissions")));
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    /**
     * Passes the permissions on unchecked, whereas the SDK throws when a publish permission is
     * among them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = CallbackManager.dialogIntent(activity, "login")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST);
    }

    /**
     * Only clears the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
