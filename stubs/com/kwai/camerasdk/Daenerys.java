// Stand-in for the Kwai camera SDK's capture session (com.kwai.camerasdk.Daenerys), which is not served: there is no camera device, so its image capturer answers each capture with a plain frame and its recorder writes each take as a placeholder video.
package com.kwai.camerasdk;

import com.kwai.camerasdk.mediarecorder.MediaRecorder;

import unnamed.ImageCapturer;

public class Daenerys {
    private final ImageCapturer imageCapturer = new ImageCapturer();
    private final MediaRecorder mediaRecorder = new MediaRecorder();

    /** The session's still-image capturer (the name callers use). */
    public ImageCapturer b() {
        return imageCapturer;
    }

    /** The session's video recorder (the name callers use). */
    public MediaRecorder c() {
        return mediaRecorder;
    }
}
