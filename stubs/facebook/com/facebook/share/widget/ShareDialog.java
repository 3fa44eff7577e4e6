/* Stand-in for the Facebook SDK (stubs/): shows only where the Facebook app is installed, and opens
 * the Facebook activity for result with the "photos"; its answer carries the "post_id". */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores contentType and checks only that the Facebook app is installed; the SDK's canShow
     * decides per content type.
     */
    public static boolean canShow(Class<?> contentType) {
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(CallbackManager.SHARE_REQUEST, callback,
                data -> new Sharer.Result(data.getStringExtra("post_id")));
    }

    public void show(SharePhotoContent content) {
        ArrayList<Bitmap> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            photos.add(photo.getBitmap());
        }
        activity.startActivityForResult(CallbackManager.dialogIntent(activity, "share")
                .putParcelableArrayListExtra("photos", photos), CallbackManager.SHARE_REQUEST);
    }
}
