// Stand-in for the Kwai camera SDK's preview listener (com.kwai.camerasdk.render.VideoViewListener), which is not served.
package com.kwai.camerasdk.render;

public interface VideoViewListener {
    void onPreviewSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight);
}
