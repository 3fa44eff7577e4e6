/*
 * Immutable after construction. `loginVerify` builds it from the server's `userId` and token plus
 * the username it was given. There are no null checks.
 */
package com.galtalix.platform.core.user;

/** The platform account that the login server verified. */
public class LoginInfo {
    private final String userId;
    private final String token;
    private final String username;

    public LoginInfo(String userId, String token, String username) {
        this.userId = userId;
        this.token = token;
        this.username = username;
    }

    public String getUserId() {
        return userId;
    }

    /** The session token the login server gave. */
    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
