/* Stand-in for the Facebook SDK (stubs/): an error of the user's authorization. */
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
