// Stand-in for the Kwai camera SDK's camera controller, which is not served: there is no camera device, so there is no preview size and lens, flash and resolution requests only record what was asked.
package com.kwai.camerasdk.videoCapture;

import android.util.Size;

import com.kwai.camerasdk.videoCapture.cameras.FlashController;

public class CameraController {
    private boolean frontCamera;
    private FlashController.FlashMode flashMode = FlashController.FlashMode.FLASH_MODE_OFF;
    private boolean previewRunning;

    /** Null while no camera delivers frames. */
    public Size getPreviewSize() {
        return null;
    }

    public int getCameraOrientation() {
        return 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    public void setFlashMode(FlashController.FlashMode mode) {
        flashMode = mode;
    }

    public void updateResolutionCaptureConfig(int width, int height, int maxSize) {
    }

    /** Restarts the preview after a pause; with no camera there is nothing to restart. */
    public void resumePreview() {
        previewRunning = true;
    }

    public boolean isPreviewRunning() {
        return previewRunning;
    }
}
