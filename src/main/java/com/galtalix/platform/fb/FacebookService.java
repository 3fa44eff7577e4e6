/*
 * Wraps the Facebook Android SDK as one process-wide singleton for login, friend lookup, game
 * requests and photo sharing. The host activity must call onCreate first, which stores the
 * activity and builds the LoginManager, the CallbackManager and the ShareDialog. It must also
 * forward every onActivityResult here so that dialog callbacks run. Each public action checks for
 * a current access token with the public_profile permission. If that check fails, it opens the
 * login screen through authorize and re-runs itself once login completes. Outcomes are reported
 * through the static ShareEvent success and error hooks rather than return values.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.UserSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps most of its state in static fields, so the activity, message, friend list and share info
 * are shared by every caller. Each new request overwrites them.
 */
public class FacebookService {
    /**
     * Built eagerly during class initialization, which also runs the instance field initializers,
     * so shareCallback exists before any method can register it.
     */
    private static FacebookService instance = new FacebookService();
    /**
     * Holds one callback at a time: a second authorize call before the first login finishes
     * replaces the first caller's callback.
     */
    private static LoginCallback loginCallback;
    public static final String TAG = "FacebookService";
    private static final String PERMISSION_PROFILE = "public_profile";
    private static final String PERMISSION_PUBLISH = "publish_actions";
    public LoginManager loginManager = null;
    public CallbackManager callbackManager;
    private static Activity mActivity;
    private static Bitmap mShare_photos;
    /**
     * Set to false by hasProfilePermission and to true by hasPublishPermission, so it records
     * which of the two checks ran last.
     */
    public static boolean Service_Share = false;
    /**
     * Filled by getFriendsList with the fetched friend list and cleared to null by logout.
     */
    public static FCShareInfo mFCShareInfo;
    private static String mMessage;
    private static String mFBID;
    public String mFacebook_object_id;
    private static ArrayList<String> mFriendsList;
    public static AccessToken accessToken;
    AccessTokenTracker accessTokenTracker;
    ProgressDialog shareProgressDialog = null;

    ShareDialog shareDialog;

    private FacebookService()
    {
    }
    public static FacebookService instance(){
        return instance;
    }

    /**
     * Must run before any other method, because every action reads mActivity, and the dialogs
     * depend on callbackManager being created here.
     */
    public void onCreate(Activity activity)
    {
        mActivity = activity;

        // Initialized with the application context rather than the activity, so the SDK does not
        // hold on to one activity instance.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();

        // The token tracker is only set up when a token already exists at startup, for example
        // from an earlier session.
        if(AccessToken.getCurrentAccessToken() != null)
        {
            // Stops any previous tracker before replacing it, so calling onCreate again does not
            // leave two listeners writing the current token.
            if(accessTokenTracker != null) {
                accessTokenTracker.stopTracking();
            }
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    Log.d(TAG,"onCurrentAccessTokenChanged");
                    if(currentAccessToken != null) {
                        Log.d(TAG,"currentAccessToken is not null");
                    }
                    AccessToken.setCurrentAccessToken(currentAccessToken);
                }
            };
        }
        // Order matters: initFacebookShare registers shareCallback on callbackManager, which must
        // already have been created above.
        initFacebookShare();
        initShareDialog(activity);
    }


    //FACEBOOK SHARE
    public void initFacebookShare(){
        // Uses the stored mActivity, so this works only after onCreate has assigned it.
        shareDialog = new ShareDialog(mActivity);

        shareDialog.registerCallback(callbackManager, shareCallback);
    }
    /**
     * Prepares a non-cancelable progress dialog with an empty message; shareCallback dismisses it
     * on every outcome if it is showing.
     */
    public void initShareDialog(Activity activity){
        shareProgressDialog = new ProgressDialog(activity);
        shareProgressDialog.setMessage("");
        shareProgressDialog.setCancelable(false);
        shareProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the callback statically so it can be read back through getLoginCallback, then starts
     * FBLoginActivity from the given activity.
     */
    public void authorize(Activity activity,  LoginCallback callback) {
        loginCallback = callback;

        // 打开facebook授权activity
        final Intent intent = new Intent(activity, FBLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Clears the cached share info first, so a later getFriendsList starts fresh. If onCreate
     * never ran and there is no LoginManager, it reports logout success directly.
     */
    public void logout(){

        mFCShareInfo = null;

        if(loginManager != null)
            loginManager.logOut();
        else
        {
            LogoutEvent.onLogoutSuccess();
        }
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * 判断当前授权下有无定义的权限
     */
    public boolean hasProfilePermission() {
        Service_Share = false;
        AccessToken session = AccessToken.getCurrentAccessToken();
        return session != null && session.getPermissions().contains(PERMISSION_PROFILE);
    }

    /**
     * Same check as hasProfilePermission but for publish_actions; it also sets Service_Share to
     * true.
     */
    public boolean hasPublishPermission(){
        Service_Share = true;
        AccessToken session = AccessToken.getCurrentAccessToken();
        return session != null && session.getPermissions().contains(PERMISSION_PUBLISH);
    }

    /**
     * 加载Facebook 好友列表
     */
    public void getFriendsList(FCShareInfo shareInfo, String message) {

        // Without permission, this logs in first and then calls itself again with the same
        // arguments. A cancelled or failed login ends the request with a share error instead.
        if(!hasProfilePermission()){
            authorize(mActivity, new FacebookService.LoginCallback() {

                public void onComplete(String appId, String uid, String accessToken,
                                       String username, String nickname){
                    Log.e(TAG, "login success");
                    getFriendsList(shareInfo, message);
                }

                public void onCancle() {
                    ShareEvent.onShareError("login cancel");
                }

                public void onError(String msg)
                {
                    ShareEvent.onShareError(msg);
                }
            });
        }
        else
        {
            mFCShareInfo = shareInfo;
            mMessage = message;
            // Starts a fresh list on each call, so friends from an earlier fetch are not carried
            // over.
            mFriendsList = new ArrayList<String>();

            // Builds and starts the Graph request on the UI thread; the request itself runs
            // asynchronously and reports back through the callback.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try
                    {
                        Bundle parameters = new Bundle();
                        // Asks only for id, name and a picture 200 pixels high. The limit of 5000
                        // requests up to that many friends in this single response, and only its
                        // data array is read.
                        parameters.putString("fields", "id,name,picture.height(200)");
                        parameters.putString("limit", "5000");
                        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                                "/me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                JSONObject res = response.getJSONObject();
                                JSONArray res_arr = null;
                                try
                                {
                                    // A missing response body or a missing or null data field
                                    // leaves res_arr null, which is reported below as "no data".
                                    if(res != null && !res.isNull("data"))
                                        res_arr = res.getJSONArray("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ShareEvent.onShareError(e.getMessage());
                                    return;
                                }

                                // 请求失败或没有返回数据
                                if(res_arr == null)
                                {
                                    ShareEvent.onShareError("no data");
                                    return;
                                }

                                if(res_arr.length()>0)
                                {
                                    // Each friend becomes a JSON string with id, name and picture
                                    // URL. An entry missing any of these throws, gets skipped, and
                                    // the list built so far is written to the share info.
                                    for (int i=0; i<res_arr.length(); i++ )
                                    {
                                        try
                                        {
                                            JSONObject jo = res_arr.getJSONObject(i);
                                            JSONObject friend = new JSONObject();
                                            friend.put("id",jo.getString("id"));
                                            friend.put("name",jo.getString("name"));
                                            friend.put("picture",jo.getJSONObject("picture").getJSONObject("data").getString("url"));
                                            mFriendsList.add(friend.toString());
                                            Log.d(TAG,jo.toString());
                                        }
                                        catch (JSONException e)
                                        {
                                            mFCShareInfo.setFriendsList(mFriendsList.toString());
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // ArrayList.toString joins the entries as "[e1, e2]". For example,
                                // two friends give "[{"id":"1",...}, {"id":"2",...}]" and no
                                // friends give "[]", which still counts as success.
                                mFCShareInfo.setFriendsList(mFriendsList.toString());
                                UserSession.instance().setFCShareInfo(mFCShareInfo);
                                ShareEvent.onShareSuccess();
                            }
                        }, "v2.8");
                        request.executeAsync();
                    }catch (Exception e) {
                        e.printStackTrace();
                        ShareEvent.onShareError(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 调用Facebook 游戏邀请好友功能
     */
    public void inviteFriends(String message, String FBID) {

        if(!hasProfilePermission()){
            authorize(mActivity, new FacebookService.LoginCallback() {

                public void onComplete(String appId, String uid, String accessToken,
                                       String username, String nickname){
                    Log.e(TAG, "login success");
                    inviteFriends(message, FBID);
                }

                public void onCancle() {
                    ShareEvent.onShareError("login cancel");
                }

                public void onError(String msg)
                {
                    ShareEvent.onShareError(msg);
                }
            });
        }
        else
        {
            mFBID = FBID;
            mMessage = message;

            // Creates a new dialog on each call and registers it on the shared callbackManager, so
            // its result arrives only if onActivityResult is forwarded.
            GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.e(TAG,"facebook game request succ" + result.getRequestId());
                    ShareEvent.onShareSuccess();
                }

                @Override
                public void onCancel() {

                    Log.e(TAG,"facebook game request cancel");
                    ShareEvent.onShareError("cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.e(TAG,"facebook game request error" + error.getMessage());
                    // An authorization failure while a token is still present logs the user out,
                    // which also clears mFCShareInfo, so the next attempt goes through login
                    // again.
                    if(error instanceof FacebookAuthorizationException){
                        if(AccessToken.getCurrentAccessToken() != null)
                            FacebookService.instance().logout();
                    }
                    ShareEvent.onShareError(error.getMessage());
                }
            });

            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .setRecipients(Arrays.asList(FBID))
                    .setActionType(GameRequestContent.ActionType.TURN)
                    .build();

            requestDialog.show(content);
        }
    }
    /**
     * 调用Facebook 游戏邀请好友功能
     */
    public void shareToFriend(String message) {

        if(!hasProfilePermission()){
            authorize(mActivity, new FacebookService.LoginCallback() {

                public void onComplete(String appId, String uid, String accessToken,
                                       String username, String nickname){
                    Log.e(TAG, "login success");
                    shareToFriend(message);
                }

                public void onCancle() {

                    ShareEvent.onShareError("login cancel");
                }

                public void onError(String msg)
                {
                    ShareEvent.onShareError(msg);
                }
            });
        }
        else
        {
            GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
            requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    Log.e(TAG,"facebook game request succ" + result.getRequestId());
                    ShareEvent.onShareSuccess();
                }

                @Override
                public void onCancel() {

                    Log.e(TAG,"facebook game request cancel");
                    ShareEvent.onShareError("cancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.e(TAG,"facebook game request error" + exception.getMessage());
                    // Unlike inviteFriends, an authorization error here is only reported and does
                    // not trigger a logout.
                    ShareEvent.onShareError(exception.getMessage());
                }


            });

            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .build();
            requestDialog.show(content);
        }
    }

    /**
     * facebook 分享图片
     */
    public void shareFacebookPhotos(Bitmap share_photos) {
        if (share_photos == null) {
            ShareEvent.onShareError("share_photos is null");
            return;
        }
        else{
            mShare_photos = share_photos;
        }

        // 本地分享
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(share_photos)
                .setUserGenerated(true)
                .build();
        ArrayList<SharePhoto> photos = new ArrayList<>();
        photos.add(sharePhoto);
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhotos(photos)
                .build();

        // Shows the share dialog only if the SDK reports it can show photo content on this device.
        // Otherwise a dismiss-only alert tells the user to install Facebook, and no ShareEvent is
        // sent.
        if(ShareDialog.canShow(SharePhotoContent.class)){
            Log.d(TAG,"can show ShowDialog");
            // The result comes back through shareCallback, registered in initFacebookShare.
            shareDialog.show(sharePhotoContent);
        }else{
            AlertDialog dialog = new AlertDialog.Builder(mActivity).
                    setMessage("Oops, please install Facebook first")
                    .setTitle("TIPS")
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * facebook 分享图片
     */
    public void shareFacebookPhotos(Activity activity ,Uri photoUri) {
        InputStream imgInputStream = null;
        try {
            ContentResolver cr = activity.getContentResolver();
            imgInputStream = cr.openInputStream(photoUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4. For example, a 2000x1500 photo takes
            // about 6 MB instead of 12 MB, which lowers the chance of the OutOfMemoryError caught
            // below.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            // decodeStream returns null for data it cannot decode, and that null is then reported
            // as "share_photos is null".
            Bitmap photo = BitmapFactory.decodeStream(imgInputStream, null, options);
            shareFacebookPhotos(photo);
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
            ShareEvent.onShareError(ex.getMessage());
        } catch(OutOfMemoryError ex) {
            ex.printStackTrace();
            ShareEvent.onShareError(ex.getMessage());
        } catch(IOException ex) {
            ex.printStackTrace();
            ShareEvent.onShareError(ex.getMessage());
        }finally {
            if (imgInputStream != null) {
                try {
                    imgInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * facebook 分享图片
     */
    public void shareFacebookPhotos(String  photoPath) {
        File file = new File(photoPath);
        if(!file.exists()) { //不存在
            Log.d(TAG, photoPath + "不存在");
            ShareEvent.onShareError("不存在");
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(photoPath, options);
                shareFacebookPhotos(photo);
            } catch (Exception e) {
                e.printStackTrace();
                ShareEvent.onShareError(e.getMessage());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                ShareEvent.onShareError(e.getMessage());
            }
        }
    }

    /**
     * 处理授权回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG,"requestCode" + requestCode + ",resultCode" + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The spelling onCancle is part of the interface, so every implementation must use it exactly.
     */
    interface LoginCallback{
        void onCancle();

        void onComplete(String appId, String uid, String accessToken, String username,
                        String nickname);

        void onError(String msg);
    }

	/**
	 * Every outcome of the photo share dialog is turned into a ShareEvent, and the progress dialog
	 * is closed if it is showing.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            ShareEvent.onShareError("cancel");
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }

        @Override
        public void onError(FacebookException error) {
            ShareEvent.onShareError(error.getMessage());
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            ShareEvent.onShareSuccess();
            if (shareProgressDialog != null && shareProgressDialog.isShowing()) {
                shareProgressDialog.dismiss();
            }
        }
    };


}
