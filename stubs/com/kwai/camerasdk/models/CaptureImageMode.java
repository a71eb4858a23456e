// Stand-in for the Kwai camera SDK's CaptureImageMode model, which is not served.
package com.kwai.camerasdk.models;

public enum CaptureImageMode {
    kCaptureLastFrame
}
