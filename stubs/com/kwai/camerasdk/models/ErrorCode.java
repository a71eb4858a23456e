// Stand-in for the Kwai camera SDK's ErrorCode model, which is not served; the stand-in camera only ever reports that there is no camera device.
package com.kwai.camerasdk.models;

public enum ErrorCode {
    NO_CAMERA_DEVICE
}
