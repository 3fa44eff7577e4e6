/*
 * Abstract base for one platform's connection. `init` stores the host Activity and answers its
 * callback before returning. Subclasses supply `login`, `logout`, `bind`, `share` and
 * `onActivityResult`. `loginVerify` is the shared tail of a platform sign-in. It builds a JSON
 * request on the caller's thread, then a worker thread POSTs it to the URL in the app's manifest
 * meta-data and stores the server's answer in the `UserSession` singleton. Only after that does it
 * post the callback to the UI thread.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.JSONUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One platform's connection, created and called by the game's Activity, which also forwards its
 * onResume, onPause and onActivityResult to it. Results reach the game through the core events.
 */
public abstract class PlatformConnection {
    /** Manifest meta-data of the game app that holds the address of the platform's login server. */
    public static final String LOGIN_SERVER_KEY = "com.galtalix.platform.LoginServer";

    /**
     * Stays 0 until `setId` is called; only `getId` reads it here.
     */
    private int id;
    /**
     * Null until `init` runs; `loginVerify` uses its own activity parameter, not this field.
     */
    protected Activity activity;

    public interface ConnInitCallback {
        void onInitFinish();
    }

    /**
     * `loginVerify` ends in `onSuccess` or `onError`, posted to the UI thread; it never calls
     * `onCancle`.
     */
    public interface LoginVerifyCallback {
        void onSuccess(LoginInfo loginInfo);

        void onError(String errorMsg);

        void onCancle();
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The callback runs synchronously, before `init` returns; a null callback is allowed.
     */
    public void init(Activity activity, ConnInitCallback callback) {
        this.activity = activity;
        if (callback != null) {
            callback.onInitFinish();
        }
    }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void bind(Activity activity);

    public abstract void share(Activity activity, FCShareInfo shareInfo);

    /**
     * No-op by default, like `onPause`, for platforms that need no lifecycle hooks.
     */
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Sends the platform account to the platform's login server off the main thread. The server's
     * answer becomes the session's LoginInfo; the callback hears it on the UI thread.
     */
    public void loginVerify(final Activity activity, String appId, String uid, String token, String username,
                            String nickname, int platformId, String ext, final LoginVerifyCallback callback) {
        // Every argument becomes a key, even when null: `JSONUtils.put` stores `JSONObject.NULL`,
        // so a null ext is sent as "ext": null.
        final JSONObject request = new JSONObject();
        JSONUtils.put(request, "appId", appId);
        JSONUtils.put(request, "uid", uid);
        JSONUtils.put(request, "token", token);
        JSONUtils.put(request, "username", username);
        JSONUtils.put(request, "nickname", nickname);
        JSONUtils.put(request, "platformId", platformId);
        JSONUtils.put(request, "ext", ext);
        // Networking runs on a new thread because Android forbids it on the main thread.
        new Thread(() -> {
            String error;
            try {
                // The URL is read on every call; a missing meta-data bundle or key throws inside
                // the try and ends as `onError`.
                String server = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(LOGIN_SERVER_KEY);
                HttpURLConnection conn = (HttpURLConnection) new URL(server).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                // Closing the stream finishes the body before the response code is asked for.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as success; any other code, 201 included, is read from the error
                // stream.
                boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                // Either body must parse as a JSON object, or the JSONException becomes the error
                // message.
                JSONObject answer = new JSONObject(read(ok ? conn.getInputStream() : conn.getErrorStream()));
                if (ok) {
                    // `userId` and token come from the server, but username is the caller's
                    // argument; a missing key throws and leaves the session unchanged.
                    LoginInfo info = new LoginInfo(answer.getString("userId"), answer.getString("token"), username);
                    // Set on the worker thread before the callback is posted, so the callback
                    // already sees the session filled.
                    UserSession.instance().setLoginInfo(info);
                    activity.runOnUiThread(() -> callback.onSuccess(info));
                    return;
                }
                // `optString` gives an empty string when the answer has no message.
                error = answer.optString("message");
            } catch (Exception e) {
                // `getMessage` may be null, so `onError` can get null.
                error = e.getMessage();
            }
            // A final copy is needed because the lambda cannot capture `error`, which is assigned
            // in two branches.
            final String message = error;
            activity.runOnUiThread(() -> callback.onError(message));
        }).start();
    }

    /**
     * Closes the stream it is given and decodes as UTF-8 whatever charset the server names.
     */
    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            stream.transferTo(bytes);
            return bytes.toString("UTF-8");
        }
    }
}
