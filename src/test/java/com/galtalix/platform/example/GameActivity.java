/*
 * Example host used by the tests. `onCreate` registers a listener on each of the four static
 * events before calling `init`, so nothing the connection reports is missed. Lifecycle calls and
 * activity results are forwarded to the connection after super. Every event becomes a short string
 * in `heard`, which tests match by prefix.
 */
package com.galtalix.platform.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.ShareEvent;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.fb.FacebookConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * The example: a game's Activity doing the host's part. It creates the Facebook connection, inits
 * it, forwards its lifecycle and activity results, and logs what the platform's events tell it.
 */
public class GameActivity extends Activity {
    /**
     * Created with the Activity and public so tests can reach it directly.
     */
    public final FacebookConnection connection = new FacebookConnection();
    /** What the listeners heard, in order. */
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are static, so the most recently created `GameActivity` receives all
        // events.
        LoginEvent.setListener(new LoginEvent.Listener() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // LoginBindTest cuts the "login success " prefix off to get the session user id.
                hear("login success " + loginInfo.getUserId());
            }

            @Override
            public void onError(String errorMsg) {
                hear("login error " + errorMsg);
            }

            @Override
            public void onCancle() {
                hear("login cancel");
            }
        });
        LogoutEvent.setListener(() -> hear("logout"));
        BindEvent.setListener(new BindEvent.Listener() {
            @Override
            public void onSuccess(String account) {
                hear("bind success " + account);
            }

            @Override
            public void onError(String errorMsg) {
                hear("bind error " + errorMsg);
            }

            @Override
            public void onCancle() {
                hear("bind cancel");
            }
        });
        ShareEvent.setListener(new ShareEvent.Listener() {
            @Override
            public void onSuccess() {
                hear("share success");
            }

            @Override
            public void onError(String errorMsg) {
                hear("share error " + errorMsg);
            }
        });
        // Comes last so that "init" is heard after all listeners exist; FacebookConnectionTest
        // expects it as the first entry.
        connection.init(this, () -> hear("init"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        connection.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // FacebookConnectionTest checks that this pause clears the active activity of app events.
        connection.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the connection's sign-in and dialog answers would never arrive.
        connection.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Logs and records in the same order that the events arrive.
     */
    private void hear(String what) {
        Log.i("GameActivity", what);
        heard.add(what);
    }
}
