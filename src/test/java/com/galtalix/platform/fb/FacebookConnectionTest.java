/*
 * Checks of the game started by `GameTest`. They cover the id and "init" entry after startup, a
 * logout that clears the Facebook token and the flag and then reports "logout", and app events
 * following resume and pause.
 */
package com.galtalix.platform.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;

public class FacebookConnectionTest extends GameTest {
    @Test
    public void initSetsIdAndTellsTheGame() {
        assertEquals(19, game.connection.getId());
        assertEquals("init", game.heard.get(0));
    }

    @Test
    public void logoutEndsTheFacebookSessionAndFiresLogoutEvent() throws Exception {
        signedIn();
        // Set directly through package access so that logout starts from a logged-in state without
        // a sign-in.
        game.connection.isLogined = true;
        game.connection.logout(game);
        assertFalse(game.connection.isLogined);
        assertNull(AccessToken.getCurrentAccessToken());
        // Polls the main looper until the logout event is heard.
        await("logout");
    }

    @Test
    public void appEventsFollowTheGameLifecycle() {
        assertSame(game, AppEventsLogger.getActiveActivity());
        controller.pause();
        assertNull(AppEventsLogger.getActiveActivity());
    }
}
