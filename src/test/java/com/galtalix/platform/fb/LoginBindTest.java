/*
 * End-to-end login and bind. The tests start the connection's flow, answer the sign-in, and then
 * check both the JSON the login server recorded and the event the game heard. Error cases come
 * from the server refusing, the sign-in cancelling or failing, and no session user.
 */
package com.galtalix.platform.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.galtalix.platform.core.user.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginBindTest extends GameTest {
    @Test
    public void loginVerifiesTheAccountAndTellsTheGame() throws Exception {
        game.connection.login(game);
        signIn("fb-token");
        // Blocks until the server thread has recorded the POST.
        JSONObject sent = awaitRequest();
        assertEquals(FB_USER.substring(4, 13), sent.getString("uid"));
        assertEquals("fb-token", sent.getString("token"));
        assertEquals("Ann Lee", sent.getString("username"));
        assertEquals("987654321", sent.getString("appId"));
        // The same 19 that `getId` returns after init.
        assertEquals(19, sent.getInt("platformId"));
        String heard = await("login success");
        // The heard id is the `userId` the server answered, now held by `UserSession`.
        assertEquals("login success " + UserSession.instance().getUserId(), heard);
        assertTrue(game.connection.isLogined);
    }

    @Test
    public void loginRefusedByTheServerIsAnError() throws Exception {
        game.connection.login(game);
        // An empty token is refused, and the server's "message" becomes the login error text.
        signIn("");
        assertEquals("login error uid and token are required", await("login"));
    }

    @Test
    public void signInCancelAndErrorReachTheGame() throws Exception {
        game.connection.login(game);
        // RESULT_CANCELED with null data becomes a cancel in `CallbackManager`.
        answer(openSignIn(), CallbackManager.LOGIN_REQUEST, Activity.RESULT_CANCELED, null);
        await("login cancel");
        game.connection.login(game);
        // An "error" extra turns into a login error carrying that text.
        answer(openSignIn(), CallbackManager.LOGIN_REQUEST, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        await("login error no network");
    }

    @Test
    public void signInWhoseSetupFailsClosesWithoutLoggingIn() {
        Context app = RuntimeEnvironment.getApplication();
        // With no signatures, `FBLoginActivity` finishes during setup and no sign-in is started.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = null;
        game.connection.login(game);
        assertTrue(openSignIn().isFinishing());
    }

    @Test
    public void bindAttachesTheFullFacebookIdToTheSessionUser() throws Exception {
        game.connection.login(game);
        signIn("fb-token");
        awaitRequest();
        // substring(14) drops "login success ", which is 14 characters, leaving the session user
        // id.
        String user = await("login success ").substring(14);
        game.connection.bind(game);
        signIn("fb-token");
        JSONObject sent = awaitRequest();
        assertEquals(FB_USER, sent.getString("uid"));
        // Bind carries the logged-in user in ext as a JSON string with `bindId`.
        assertEquals(user, new JSONObject(sent.getString("ext")).getString("bindId"));
        assertEquals("bind success " + FB_USER, await("bind"));
    }

    @Test
    public void bindWithNoOneLoggedInIsAnError() throws Exception {
        game.connection.bind(game);
        signIn("fb-token");
        // With no login in `UserSession`, the bind reaches the server and comes back as a bind
        // error.
        assertEquals("bind error unknown user null", await("bind"));
    }

    /**
     * Waits about 5 seconds at most. If nothing has arrived, `remove(0)` throws and the test
     * fails. Removing the oldest request lets the next call see the following one.
     */
    private JSONObject awaitRequest() throws InterruptedException {
        for (int i = 0; i < 500 && server.requests.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return server.requests.remove(0);
    }
}
