// Stand-in for the Kwai camera SDK's ErrorCode model, which is not served; the stand-in camera reports no errors.
package com.kwai.camerasdk.models;

public enum ErrorCode {
}
