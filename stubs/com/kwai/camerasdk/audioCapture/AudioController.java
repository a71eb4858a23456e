// Stand-in for the Kwai camera SDK's microphone capture (com.kwai.camerasdk.audioCapture.AudioController), which is not served: it only keeps whether capture is on.
package com.kwai.camerasdk.audioCapture;

public class AudioController {
    private boolean capturing;

    public void startCapture() {
        capturing = true;
    }

    public void stopCapture() {
        capturing = false;
    }

    public boolean isCapturing() {
        return capturing;
    }
}
