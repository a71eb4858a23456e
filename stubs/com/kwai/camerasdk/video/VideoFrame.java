// Stand-in for the Kwai camera SDK's video frame (com.kwai.camerasdk.video.VideoFrame), which is not served: a frame's size and time.
package com.kwai.camerasdk.video;

public class VideoFrame {
    public final int width;
    public final int height;
    public final long timestamp;

    public VideoFrame(int width, int height, long timestamp) {
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }
}
