/*
 * Adapts Facebook to the platform's PlatformConnection contract under connection id 19, turning
 * FacebookService results into the platform's login, logout, bind and share events. init must run
 * first: it stores the activity later used to build the like view and prepares FacebookService
 * before the base init. Login and bind both go through FacebookService.authorize and then
 * loginVerify with channel 19. Login sends a shortened uid with no extra data, while bind sends
 * the full uid plus JSON carrying the current session user id. Lifecycle and activity results are
 * forwarded to the SDK's app-event logger and to FacebookService.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.LikeView;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.JSONUtils;

import org.json.JSONObject;

public class FacebookConnection extends PlatformConnection {
    /**
     * Set only after loginVerify succeeds and cleared on logout. A failed or cancelled login
     * leaves it unchanged.
     */
    public boolean isLogined = false;
    private Activity mActivity;
    /**
     * Created only by a TYPE_INIT share. TYPE_LIKE reads it, so a TYPE_INIT share must come first.
     */
    private LikeView likeView = null;


    @Override
    public void init(Activity activity, ConnInitCallback callback) {
        // The same 19 is passed as the channel to loginVerify below.
        setId(19);
        mActivity = activity;
        FacebookService.instance().onCreate(activity);
        super.init(activity, callback);
    }

    @Override
    public void login(final Activity activity) {
        FacebookService.instance().authorize(activity, new FacebookService.LoginCallback() {
            @Override
            public void onCancle() {
                LoginEvent.onLoginCancle();
            }

            @Override
            public void onError(String errorMsg) {
                LoginEvent.onLoginError(errorMsg);
            }

            @Override
            public void onComplete(String appId, String uid, String accessToken, String username, String nickname) {
                // Keeps characters 4 to 12. For example, "100001234567890" becomes "012345678". A
                // uid shorter than 13 characters throws StringIndexOutOfBoundsException.
                String newuid = uid.substring(4,13);
                // Passes "" as the extra data, unlike bind. Each verify outcome maps one-to-one
                // onto a LoginEvent.
                loginVerify(activity, appId, newuid, accessToken, username, nickname, 19, "", new LoginVerifyCallback() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        isLogined = true;
                        LoginEvent.onLoginSuccess(loginInfo);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LoginEvent.onLoginError(errorMsg);
                    }

                    @Override
                    public void onCancle() {
                        LoginEvent.onLoginCancle();
                    }
                });
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // The flag is cleared and the SDK session ended before listeners hear of the logout.
        isLogined = false;
        FacebookService.instance().logout();
        LogoutEvent.onLogoutSuccess();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Paired with deactivateApp in onPause so app events track the activity's foreground time.
        AppEventsLogger.activateApp(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        AppEventsLogger.deactivateApp(activity);
    }

    @Override
    public void bind(final Activity activity) {
        FacebookService.instance().authorize(activity, new FacebookService.LoginCallback() {
            @Override
            public void onComplete(String appId, String uid, String accessToken, String username, String nickname) {
                // Taken from the current platform session, so bind assumes a user is already
                // logged in.
                String bindId = UserSession.instance().getUserId();
                JSONObject extObj = new JSONObject();
                JSONUtils.put(extObj, "bindId", bindId);
                // Unlike login, the full Facebook uid is verified here, with the bind target in
                // the extra JSON.
                loginVerify(activity, appId, uid, accessToken, username, nickname, 19, extObj.toString(), new LoginVerifyCallback() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // Reports the raw Facebook uid, not the verified LoginInfo.
                        BindEvent.onBindSuccess(uid);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        BindEvent.onBindError(errorMsg);
                        Log.e("PlatformConnection", "Bind Error");
                    }

                    @Override
                    public void onCancle() {
                        BindEvent.onBindCancle();
                        Log.e("PlatformConnection", "Bind Cancle");
                    }
                });
            }

            @Override
            public void onCancle() {
                BindEvent.onBindCancle();
                Log.e("PlatformConnection", "Bind Cancle");
            }

            @Override
            public void onError(String errorMsg) {
                BindEvent.onBindError(errorMsg);
                Log.e("PlatformConnection", "Bind Error" + errorMsg);
            }
        });
    }

    @Override
    public void share(Activity activity, FCShareInfo shareInfo) {

        // A switch on a null type throws NullPointerException. An unmatched type does nothing and
        // fires no event.
        switch (shareInfo.getType()){
            case "TYPE_SHARE":
                FacebookService.instance().shareToFriend(shareInfo.getText());
                break;
            case "TYPE_INVITE":
                FacebookService.instance().inviteFriends(shareInfo.getText(), shareInfo.getToUser());
                break;
            case "TYPE_GET_FREIEND_LIST":
                // When no refresh is requested, success is reported at once without any request.
                if(shareInfo.needRefresh()) {
                    FacebookService.instance().getFriendsList(shareInfo, "");
                } else {
                    ShareEvent.onShareSuccess();
                }
                break;
            case "TYPE_INIT":
            {
                // Built on the activity stored by init, not the one passed in. A later TYPE_INIT
                // replaces the earlier view.
                likeView = new LikeView(mActivity);
                String objectId = shareInfo.getLink();
                likeView.setObjectIdAndType(objectId, LikeView.ObjectType.PAGE);
            }
                break;
            // Simulates a tap on the first child of the like view's first child, which must be a
            // LinearLayout or the cast fails.
            case "TYPE_LIKE":
            {
                ((LinearLayout)likeView.getChildAt(0)).getChildAt(0).callOnClick();
            }
                break;
            case "TYPE_IMAGE_ONLY":
                // Only the image is used. Text and link are ignored for this type.
                FacebookService.instance().shareFacebookPhotos(shareInfo.getImage());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookService.instance().onActivityResult(requestCode, resultCode, data);
    }

}
