// Stand-in for the crash SDK's (breakpad) ExceptionMessage, which is not served: the crash report's text fields.
package com.kwai.breakpad.message;

public class ExceptionMessage {
    public String mCrashDetail = "";
    public String mErrorMessage = "";
}
