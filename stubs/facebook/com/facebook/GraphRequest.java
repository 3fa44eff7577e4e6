/* Stand-in for the Facebook SDK (stubs/): answers "/me" and "/me/friends" for the token's user from
 * the profiles placed in USERS (by Facebook user id: "name", "picture" url, "friends" as an array of
 * user ids), on the main thread after the caller returns. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    public static final Map<String, JSONObject> USERS = new HashMap<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback, String version) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response), null);
    }

    /**
     * Returns void and reaches no network, unlike the SDK's executeAsync, which returns a
     * GraphRequestAsyncTask; the answer comes from USERS, posted to the main thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject answer;
            try {
                answer = answer();
            } catch (JSONException e) {
                answer = null;
            }
            callback.onCompleted(new GraphResponse(answer));
        });
    }

    private JSONObject answer() throws JSONException {
        String userId = accessToken == null ? null : accessToken.getUserId();
        JSONObject user = USERS.get(userId);
        // An unknown user or a missing token gives a null object with no error set, where the
        // SDK's response would carry an error.
        if (user == null) {
            return null;
        }
        if (graphPath.equals("/me")) {
            return fields(userId, user, "id,name");
        }
        JSONArray friends = user.optJSONArray("friends");
        if (!graphPath.equals("/me/friends") || friends == null) {
            return new JSONObject();
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < friends.length(); i++) {
            String friendId = friends.getString(i);
            if (USERS.containsKey(friendId)) {
                data.put(fields(friendId, USERS.get(friendId), parameters.getString("fields", "id,name")));
            }
        }
        return new JSONObject().put("data", data);
    }

    /** The fields asked for, such as "id,name,picture.height(200)", of one user. */
    private static JSONObject fields(String userId, JSONObject user, String fields) throws JSONException {
        JSONObject object = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.split("[.(]")[0].trim();
            if (name.equals("id")) {
                object.put("id", userId);
            } else if (name.equals("picture")) {
                object.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.optString("picture"))));
            } else if (user.has(name)) {
                object.put(name, user.get(name));
            }
        }
        return object;
    }
}
