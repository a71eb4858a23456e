// Stand-in for the editor SDK's EditorSdk2InternalErrorException, which is not served.
package com.kwai.video.editorsdk2;

public class EditorSdk2InternalErrorException extends Exception {
    public EditorSdk2InternalErrorException(String message) {
        super(message);
    }

    public EditorSdk2InternalErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
