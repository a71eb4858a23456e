// Stand-in for the Kwai retrofit wrapper's server error, which is not served: a code and a message.
package com.velbeno.retrofit.model;

public class KwaiException extends Exception {
    public final int mErrorCode;
    public final String mErrorMessage;

    public KwaiException(int errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
