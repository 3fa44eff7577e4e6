/* Stand-in for the Facebook SDK (stubs/): a user's token, and the current one of this app. */
package com.facebook;

import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Tells the live trackers when the current token changes. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Trackers are called at once on this thread and nothing is cached here, unlike the SDK,
        // which persists the token and notifies trackers by broadcast.
        AccessToken old = current;
        if (old == accessToken) {
            return;
        }
        current = accessToken;
        for (AccessTokenTracker tracker : AccessTokenTracker.TRACKERS.toArray(new AccessTokenTracker[0])) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " permissions:" + permissions + "}";
    }
}
