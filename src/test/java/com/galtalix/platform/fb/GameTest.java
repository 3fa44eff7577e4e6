/*
 * Robolectric base for the Facebook tests. Before each test it keeps one `LoginServer` and clears
 * its recorded requests. It also writes signatures, the Facebook app id and the login server URL
 * into the app's package info, and resets the static token, session and fake Graph users. Then it
 * runs `GameActivity` through setup. The helpers drive sign-in and dialogs by answering the
 * activities the game started and idling the main looper.
 */
package com.galtalix.platform.fb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.example.GameActivity;
import com.galtalix.platform.server.LoginServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/** Installs the game as a device would have it and starts the example game Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Login sends the nine characters at indexes 4 to 12 as uid, and bind sends the whole id.
     */
    static final String FB_USER = "100004321987654";
    /**
     * Static, so it is created once and reused; only its request list is cleared per test.
     */
    static LoginServer server;
    ActivityController<GameActivity> controller;
    GameActivity game;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = new LoginServer();
        }
        server.requests.clear();
        Context app = RuntimeEnvironment.getApplication();
        // `loginVerify` reads `LOGIN_SERVER_KEY` through `getApplicationInfo`, which reflects
        // these edits.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // `signInWhoseSetupFailsClosesWithoutLoggingIn` sets these to null to make sign-in setup
        // fail.
        info.signatures = new Signature[] {new Signature("3082010a0282010100")};
        Bundle metaData = new Bundle();
        // LoginBindTest expects this id as the request's `appId`; `signedIn` builds its token for
        // it too.
        metaData.putString(FacebookSdk.APPLICATION_ID_PROPERTY, "987654321");
        metaData.putString(PlatformConnection.LOGIN_SERVER_KEY, server.url());
        info.applicationInfo.metaData = metaData;
        // Token, session and Graph users are static, so they must be reset or they leak between
        // tests.
        AccessToken.setCurrentAccessToken(null);
        UserSession.instance().setLoginInfo(null);
        GraphRequest.USERS.clear();
        // This name becomes the username sent to the login server.
        GraphRequest.USERS.put(FB_USER, new JSONObject().put("name", "Ann Lee"));
        // Runs create, start and resume, so listeners are set and `init` has run before any test
        // body.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    /** Gives the game a current Facebook token with public_profile, as after a sign-in. */
    void signedIn() {
        // Setting the token also notifies any live `AccessTokenTracker`.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "987654321", FB_USER, Set.of("public_profile")));
    }

    /** Opens the FBLoginActivity that the game started. */
    FBLoginActivity openSignIn() {
        // Consumes the next started intent and fails unless it targets `FBLoginActivity`.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(FBLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FBLoginActivity.class, intent).setup().get();
    }

    /** Opens the sign-in and has the user grant public_profile to the token. */
    void signIn(String token) {
        // The extras follow `CallbackManager`'s convention: RESULT_OK without "error" is a
        // success.
        answer(openSignIn(), CallbackManager.LOGIN_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", token).putExtra("user_id", FB_USER)
                .putStringArrayListExtra("permissions", new ArrayList<>(Arrays.asList("public_profile"))));
    }

    /** Answers the Facebook activity that the given activity opened last, and returns its request. */
    Intent answer(Activity from, int requestCode, int resultCode, Intent data) {
        // Consumes the next activity started for result; its request code must match the expected
        // one.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        shadowOf(from).receiveResult(request.intent, resultCode, data);
        // Runs the main-thread work that the delivered result posted.
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    /** Waits, running the main thread, until the game has heard an event that starts so; returns it. */
    String await(String event) throws InterruptedException {
        // 500 rounds of 10 ms give about 5 seconds. The sleep lets the worker thread finish, and
        // the idle runs what it posted with `runOnUiThread`.
        for (int i = 0; i < 500; i++) {
            for (String heard : game.heard) {
                if (heard.startsWith(event)) {
                    return heard;
                }
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError(game.heard + " lacks " + event);
    }
}
