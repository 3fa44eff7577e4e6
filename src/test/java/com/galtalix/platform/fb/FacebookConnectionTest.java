package com.galtalix.platform.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;

import java.util.Set;

public class FacebookConnectionTest extends GameTest {
    @Test
    public void initSetsIdAndTellsTheGame() {
        assertEquals(19, game.connection.getId());
        assertEquals("init", game.heard.get(0));
    }

    @Test
    public void logoutEndsTheFacebookSessionAndFiresLogoutEvent() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "987654321", FB_USER, Set.of("public_profile")));
        game.connection.isLogined = true;
        game.connection.logout(game);
        assertFalse(game.connection.isLogined);
        assertNull(AccessToken.getCurrentAccessToken());
        await("logout");
    }

    @Test
    public void appEventsFollowTheGameLifecycle() {
        assertSame(game, AppEventsLogger.getActiveActivity());
        controller.pause();
        assertNull(AppEventsLogger.getActiveActivity());
    }
}
