// Stand-in for the Facebook SDK's FacebookException, which is not served in a usable form here.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
