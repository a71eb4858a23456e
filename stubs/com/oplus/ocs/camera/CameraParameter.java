// Stand-in for the Oplus camera SDK's parameter keys (com.oplus.ocs.camera.CameraParameter), which are not served.
package com.oplus.ocs.camera;

public final class CameraParameter {
    public static final String FLASH_MODE = "flash-mode";

    private CameraParameter() {
    }
}
