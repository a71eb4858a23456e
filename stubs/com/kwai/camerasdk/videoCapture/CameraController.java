// Stand-in for the Kwai camera SDK's camera controller, which is not served: there is no camera device, so the preview is the size last asked for and lens, flash and resolution requests only record what was asked.
package com.kwai.camerasdk.videoCapture;

import android.util.Size;

import com.kwai.camerasdk.videoCapture.cameras.FlashController;

public class CameraController {
    private boolean frontCamera;
    private FlashController.FlashMode flashMode = FlashController.FlashMode.FLASH_MODE_OFF;
    private boolean previewRunning;
    private Size previewSize;

    /** The frames' size for the capture size last asked for, upright; null before any is asked for. */
    public Size getPreviewSize() {
        return previewSize;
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

    /** Frames come at width x height, the longer side brought down to maxSize when over it. */
    public void updateResolutionCaptureConfig(int width, int height, int maxSize) {
        float scale = Math.min(1f, maxSize / (float) Math.max(width, height));
        previewSize = new Size(Math.round(width * scale), Math.round(height * scale));
    }

    /** Restarts the preview after a pause; with no camera there is nothing to restart. */
    public void resumePreview() {
        previewRunning = true;
    }

    public boolean isPreviewRunning() {
        return previewRunning;
    }
}
