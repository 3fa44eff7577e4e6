/* Stand-in for the Facebook SDK (stubs/): keeps the application context and reads the app's
 * Facebook app id from its manifest meta-data. */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
    private static Context context;

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Gives null before sdkInitialize here, where the SDK throws when it is not initialized.
     */
    public static Context getApplicationContext() {
        return context;
    }

    public static String getApplicationId() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(APPLICATION_ID_PROPERTY);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }
}
