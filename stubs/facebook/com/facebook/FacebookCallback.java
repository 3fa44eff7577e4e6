/* Stand-in for the Facebook SDK (stubs/): hears the answer of a sign-in or a dialog. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
