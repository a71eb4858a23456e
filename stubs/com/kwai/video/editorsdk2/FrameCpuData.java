// Stand-in for the editor SDK's FrameCpuData, which is not served: one decoded frame's planes in CPU memory.
package com.kwai.video.editorsdk2;

import java.nio.ByteBuffer;
import java.util.List;

public class FrameCpuData {
    private final List<ByteBuffer> videoData;
    private final List<Integer> linesize;
    private final int width;
    private final int height;
    private final int rotation;
    private final PixelFormat format;

    public FrameCpuData(List<ByteBuffer> videoData, List<Integer> linesize, int width, int height, int rotation,
            PixelFormat format) {
        this.videoData = videoData;
        this.linesize = linesize;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = format;
    }

    public List<ByteBuffer> getVideoData() {
        return videoData;
    }

    public List<Integer> getLinesize() {
        return linesize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public PixelFormat getFormat() {
        return format;
    }

    public static final class PixelFormat {
        public final int intValue;

        public PixelFormat(int intValue) {
            this.intValue = intValue;
        }
    }
}
