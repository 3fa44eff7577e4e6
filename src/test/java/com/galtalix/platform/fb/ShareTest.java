/*
 * Drives each share type through `FCShareInfo` against the fake Graph users and `LikeView`.
 * Dialogs are answered the way `GameTest` does it, and the tests check the dialog intents and the
 * share events heard. They cover game requests needing sign-in first, invites, friends-list
 * refresh, likes, and photo sharing with and without the Facebook app.
 */
package com.galtalix.platform.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.share.widget.LikeView;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ShareTest extends GameTest {
    /**
     * Uses text as link and image too, and sets `needRefresh` exactly when `toUser` is non-null.
     * The idle runs whatever the share posted.
     */
    private FCShareInfo share(String type, String text, String toUser) {
        FCShareInfo info = new FCShareInfo();
        info.setType(type);
        info.setText(text);
        info.setToUser(toUser);
        info.setLink(text);
        info.setImage(text);
        info.setNeedRefresh(toUser != null);
        game.connection.share(game, info);
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /**
     * Writes a real 8x8 PNG to the cache dir so the share finds a readable file.
     */
    private String photoFile() throws Exception {
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }

    @Test
    public void gameRequestSignsInFirstThenSendsTheText() throws Exception {
        // With no current token, the share must first open sign-in; only after it does the game
        // request dialog start.
        share("TYPE_SHARE", "Play with me", null);
        signIn("fb-token");
        Intent request = answer(game, CallbackManager.GAME_REQUEST, Activity.RESULT_OK, new Intent().putExtra("request_id", "r1"));
        assertEquals("Play with me", request.getStringExtra("message"));
        // A null `toUser` sends the request to no fixed recipient.
        assertNull(request.getStringArrayListExtra("recipients"));
        assertEquals("share success", await("share"));
    }

    @Test
    public void inviteGoesToTheOneFriendAndAnAuthorizationErrorEndsTheSession() throws Exception {
        signedIn();
        share("TYPE_INVITE", "Your turn", "100009876543210");
        Intent request = answer(game, CallbackManager.GAME_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra("error", "token expired").putExtra("authorization", true));
        assertEquals(Arrays.asList("100009876543210"), request.getStringArrayListExtra("recipients"));
        assertEquals("TURN", request.getStringExtra("action_type"));
        assertEquals("share error token expired", await("share"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void friendsListIsFetchedOnlyOnRefreshAndNeedsData() throws Exception {
        signedIn();
        GraphRequest.USERS.get(FB_USER).put("friends", new JSONArray(Arrays.asList("11", "12")));
        GraphRequest.USERS.put("11", new JSONObject().put("name", "Bo").put("picture", "http://pic/11"));
        GraphRequest.USERS.put("12", new JSONObject().put("name", "Cy").put("picture", "http://pic/12"));
        // An empty `toUser` still counts as non-null, so `needRefresh` is true and the friends are
        // fetched.
        FCShareInfo info = share("TYPE_GET_FREIEND_LIST", null, "");
        assertEquals("share success", await("share"));
        // Index 1 is the second friend, "12", in Graph order.
        JSONArray friends = new JSONArray(info.getFriendsList());
        assertEquals(2, friends.length());
        JSONObject friend = friends.getJSONObject(1);
        assertEquals("12 Cy http://pic/12", friend.get("id") + " " + friend.get("name") + " " + friend.get("picture"));
        assertSame(info, UserSession.instance().getFCShareInfo());

        game.heard.clear();
        // A null `toUser` means no refresh, so nothing is fetched, yet the share still succeeds.
        assertNull(share("TYPE_GET_FREIEND_LIST", null, null).getFriendsList());
        assertEquals("share success", await("share"));

        game.heard.clear();
        // Without a friends field the fetch reports a "no data" share error.
        GraphRequest.USERS.get(FB_USER).remove("friends");
        share("TYPE_GET_FREIEND_LIST", null, "");
        assertEquals("share error no data", await("share"));
    }

    @Test
    public void likeTapsTheLikeButtonOfThePage() {
        signedIn();
        // TYPE_INIT passes the page in text; TYPE_LIKE then likes it as the current user.
        share("TYPE_INIT", "galtalix-page", null);
        share("TYPE_LIKE", null, null);
        assertTrue(LikeView.LIKES.contains(FB_USER + "/galtalix-page"));
    }

    @Test
    public void photoFileIsSharedThroughTheShareDialog() throws Exception {
        // Installing this package makes the photo share go through the share dialog.
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebookApp);
        share("TYPE_IMAGE_ONLY", photoFile(), null);
        Intent request = answer(game, CallbackManager.SHARE_REQUEST, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals(1, request.getParcelableArrayListExtra("photos").size());
        assertEquals("share success", await("share"));
    }

    @Test
    public void photoShareNeedsTheFileAndTheFacebookApp() throws Exception {
        share("TYPE_IMAGE_ONLY", new File(game.getCacheDir(), "none.png").getPath(), null);
        // A missing file is reported at once as a share error with this text.
        assertEquals("share error 不存在", await("share"));

        game.heard.clear();
        share("TYPE_IMAGE_ONLY", photoFile(), null);
        // Without the Facebook app, an alert is shown instead, and no activity or event follows.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(game.heard.isEmpty());
    }
}
