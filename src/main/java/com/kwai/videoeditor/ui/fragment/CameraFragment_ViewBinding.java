/*
 * Binds CameraFragment's videoSurfaceView to the layout's videoView id and clears that field again
 * on unbind.
 */
package com.kwai.videoeditor.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.camerasdk.render.VideoSurfaceView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class CameraFragment_ViewBinding implements Unbinder {
  public CameraFragment target;

  @UiThread
  public CameraFragment_ViewBinding(CameraFragment target, View source) {
    this.target = target;

    target.videoSurfaceView = ViewFinder.findViewAsType(source, R.id.videoView, "field 'videoSurfaceView'", VideoSurfaceView.class);
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSurfaceView = null;
  }
}
