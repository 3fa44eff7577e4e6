/*
 * Runs a Facebook login in a short-lived activity and reports the outcome to whatever
 * LoginCallback FacebookService holds. onCreate starts the SDK, registers a callback on
 * FacebookService's shared callbackManager and only then starts the read-permission login. The
 * SDK's answer comes back through onActivityResult, which hands it to FacebookService so the
 * registered callback can run. On success a Graph "me" request fetches the user's name before the
 * callback gets the token data. Success, cancel and error each end by finishing the activity.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galtalix.platform.core.utils.AndroidUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

public class FBLoginActivity extends Activity {
    /**
     * Set in onCreate. If setup throws before this is assigned, the early return keeps the login
     * call below from running.
     */
    LoginManager loginManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only writes signing-key hashes to the log. Any lookup failure inside it is
            // swallowed, so it never stops the login.
            genKeyHash(this);
            // Must come before any content view is attached. This activity never sets one.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            //FB SDK 전계정초기화
            FacebookSdk.sdkInitialize(getApplicationContext());
            loginManager = LoginManager.getInstance();

            //콜백렬을 등록한다.
            loginManager.registerCallback(FacebookService.instance().callbackManager, new FacebookCallback<LoginResult>() {
                //FB 로그인이 성공적으로 끝났을때
                @Override
                public void onSuccess(final LoginResult result) {
                    //계정정보를 얻는다.(Access Token, 등)
                    AndroidUtils.instance().showProgress(FBLoginActivity.this, "", "loading", false, false, null);
                    // The callback below runs only when the Graph response arrives, so the
                    // progress dialog stays up until then.
                    GraphRequest request = GraphRequest.newMeRequest(
                            result.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    //AccessToken
                                    AccessToken accessToken = result.getAccessToken();
                                    String token = accessToken.getToken();
                                    String uid = accessToken.getUserId();
                                    String appId = accessToken.getApplicationId();
                                    String username = "";
                                    try {
                                        // If the response has no "name" or no object, the
                                        // exception is caught and the username stays "".
                                        username = object.getString("name");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The callback is read at completion time, so it is whatever
                                    // FacebookService holds at that moment. The nickname argument
                                    // is always "".
                                    FacebookService.LoginCallback callback = FacebookService.instance().getLoginCallback();
                                    if (callback != null) {
                                        callback.onComplete(appId, uid, token, username, "");
                                    } else {
                                        Log.e("FBLoginActivity", "callback is null");
                                    }
                                    // The dialog is closed before finish so it is not left tied to
                                    // a finished activity.
                                    AndroidUtils.instance().closeProgress(FBLoginActivity.this);
                                    FBLoginActivity.this.finish();
                                }
                            });
                    // Returns at once. The activity stays open until onCompleted finishes it.
                    request.executeAsync();
                }

                //FB 로그인이 취소되였을때
                @Override
                public void onCancel() {
                    Toast.makeText(FBLoginActivity.this, "Facebook Login cancel", Toast.LENGTH_SHORT).show();
                    // Logs a token that is still present for diagnosis only; cancel does not clear
                    // it.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        Log.e("FBLoginActivity", AccessToken.getCurrentAccessToken().toString());
                    }
                    FacebookService.LoginCallback callback = FacebookService.instance().getLoginCallback();
                    if (callback != null) {
                        callback.onCancle();
                    }
                    FBLoginActivity.this.finish();
                }

                //FB 로그인하는데 오유가 발생하였을때
                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(FBLoginActivity.this, "Facebook Login Ready", Toast.LENGTH_SHORT).show();
                    // Only authorization failures with a live token trigger a logout. Every error
                    // is handed to the callback, then the activity closes.
                    if (error instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            FacebookService.instance().logout();
                        }
                    }
                    // The error message, not the exception, is what callers receive.
                    FacebookService.LoginCallback callback = FacebookService.instance().getLoginCallback();
                    if (callback != null) {
                        callback.onError(error.getMessage());
                    }

                    FBLoginActivity.this.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure, a stale session is ended so a later attempt starts clean.
            if (AccessToken.getCurrentAccessToken() != null) {
                FacebookService.instance().logout();
            }
            finish();
            // Skips logInWithReadPermissions, which would otherwise run with an unregistered or
            // null manager.
            return;
        }
        //로그인을 진행한다.
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    /**
     * For each signing signature of this package, takes a SHA digest and writes it Base64-encoded
     * to the error log under "KeyHash:".
     */
    private void genKeyHash(Activity context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    //왤인 결과를 FB에 돌려준다
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is forwarded unchanged. FacebookService decides which results belong
        // to the SDK.
        FacebookService.instance().onActivityResult(requestCode, resultCode, data);
    }
}
