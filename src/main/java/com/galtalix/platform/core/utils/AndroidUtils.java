/*
 * Eager singleton holding at most one `ProgressDialog`. `showProgress` first closes any dialog
 * still open, so two never show at once.
 */
package com.galtalix.platform.core.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows and closes the one progress dialog of the platform. */
public class AndroidUtils {
    private static final AndroidUtils instance = new AndroidUtils();
    private ProgressDialog progress;

    public static AndroidUtils instance() {
        return instance;
    }

    public void showProgress(Context context, String title, String message, boolean indeterminate,
                             boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        closeProgress(context);
        progress = ProgressDialog.show(context, title, message, indeterminate, cancelable, onCancel);
    }

    public void closeProgress(Context context) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts from nothing.
        progress = null;
    }
}
