/*
 * Eagerly created process-wide singleton whose fields are plain and unsynchronized. `loginVerify`
 * writes `loginInfo` from its worker thread, and tests reset it with `setLoginInfo(null)` before
 * each run.
 */
package com.galtalix.platform.core.user;

import com.galtalix.platform.core.share.FCShareInfo;

/** The player's session: the verified login and the last friends list fetched. */
public class UserSession {
    private static final UserSession instance = new UserSession();
    private LoginInfo loginInfo;
    /**
     * ShareTest expects the info of a friends-list fetch to be this same object, not a copy.
     */
    private FCShareInfo shareInfo;

    public static UserSession instance() {
        return instance;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /** The platform user id of the verified login, or null when no one is logged in. */
    public String getUserId() {
        return loginInfo == null ? null : loginInfo.getUserId();
    }

    public void setFCShareInfo(FCShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public FCShareInfo getFCShareInfo() {
        return shareInfo;
    }
}
