package unnamed;

import com.kwai.camerasdk.video.VideoFrame;

/** Hears each camera frame. */
public interface FrameListener {
    void onFrame(VideoFrame frame);
}
