// Stand-in for the editor SDK's RemuxTaskInputStreamType, which is not served.
package com.kwai.video.editorsdk2;

public enum RemuxTaskInputStreamType {
    VIDEO,
    AUDIO
}
