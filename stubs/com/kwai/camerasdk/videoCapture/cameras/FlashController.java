// Stand-in for the Kwai camera SDK's flash control interface (com.kwai.camerasdk.videoCapture.cameras.FlashController), which is not served.
package com.kwai.camerasdk.videoCapture.cameras;

public interface FlashController {
    enum FlashMode {
        FLASH_MODE_OFF,
        FLASH_MODE_ON,
        FLASH_MODE_AUTO,
        FLASH_MODE_TORCH
    }

    FlashMode getFlashMode();

    FlashMode[] getSupportedFlashModes();

    boolean hasFlash();

    void reset();

    void setFlashMode(FlashMode mode);
}
