// Stand-in for the editor SDK's RemuxTaskMode, which is not served.
package com.kwai.video.editorsdk2;

public enum RemuxTaskMode {
    STREAM_COMBINE
}
