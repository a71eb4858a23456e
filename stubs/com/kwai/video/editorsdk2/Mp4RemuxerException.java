// Stand-in for the editor SDK's Mp4RemuxerException, which is not served.
package com.kwai.video.editorsdk2;

public class Mp4RemuxerException extends Exception {
    public Mp4RemuxerException(String message) {
        super(message);
    }

    public Mp4RemuxerException(String message, Throwable cause) {
        super(message, cause);
    }
}
