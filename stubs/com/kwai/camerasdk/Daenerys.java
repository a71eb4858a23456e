// Stand-in for the Kwai camera SDK's capture session (com.kwai.camerasdk.Daenerys), which is not served: there is no camera device, so its image capturer reports that for every capture.
package com.kwai.camerasdk;

import unnamed.ImageCapturer;

public class Daenerys {
    private final ImageCapturer imageCapturer = new ImageCapturer();

    /** The session's still-image capturer (the name callers use). */
    public ImageCapturer b() {
        return imageCapturer;
    }
}
