// Stand-in for the Kwai camera SDK's preview surface (com.kwai.camerasdk.render.VideoSurfaceView), which is not served: a plain SurfaceView with no camera frames; it tells its listener when its size changes.
package com.kwai.camerasdk.render;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
    private VideoViewListener listener;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(VideoViewListener listener) {
        this.listener = listener;
    }

    /** The preview's frames are drawn at the surface's size, so a new size is reported as the camera reports new frames'. */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (listener != null && oldWidth > 0 && oldHeight > 0) {
            listener.onPreviewSizeChange(oldWidth, oldHeight, width, height);
        }
    }

    /** The area the preview is drawn in, in view pixels. */
    public Rect getDisplayLayout() {
        return new Rect(0, 0, getWidth(), getHeight());
    }
}
