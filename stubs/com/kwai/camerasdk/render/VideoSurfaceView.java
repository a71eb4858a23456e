// Stand-in for the Kwai camera SDK's preview surface (com.kwai.camerasdk.render.VideoSurfaceView), which is not served: a plain SurfaceView with no camera frames.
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

    /** The area the preview is drawn in, in view pixels. */
    public Rect getDisplayLayout() {
        return new Rect(0, 0, getWidth(), getHeight());
    }
}
