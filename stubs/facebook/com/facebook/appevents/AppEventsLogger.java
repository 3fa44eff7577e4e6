/* Stand-in for the Facebook SDK (stubs/): keeps which activity is active for app events. */
package com.facebook.appevents;

import android.app.Activity;

public class AppEventsLogger {
    private static Activity active;

    /**
     * Only records the activity; the SDK's activateApp also logs an app-activation event.
     */
    public static void activateApp(Activity activity) {
        active = activity;
    }

    public static void deactivateApp(Activity activity) {
        if (active == activity) {
            active = null;
        }
    }

    public static Activity getActiveActivity() {
        return active;
    }
}
