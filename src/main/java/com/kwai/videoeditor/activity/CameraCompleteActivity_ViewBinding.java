/*
 * Binds CameraCompleteActivity's preview texture view, on top of the base empty-layout binding,
 * and clears it in unbind before delegating to the base unbind.
 */
package com.kwai.videoeditor.activity;

import android.view.View;

import androidx.annotation.UiThread;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class CameraCompleteActivity_ViewBinding extends BaseActivity_ViewBinding {
  public CameraCompleteActivity cameraCompleteTarget;

  @UiThread
  public CameraCompleteActivity_ViewBinding(CameraCompleteActivity cameraCompleteTarget, View source) {
    super(cameraCompleteTarget, source);

    this.cameraCompleteTarget = cameraCompleteTarget;

    // Looked up as optional, so previewView stays null when the layout has no
    // camera_complete_preview.
    cameraCompleteTarget.previewView = ViewFinder.findOptionalViewAsType(source, R.id.camera_complete_preview, "field 'previewView'", PreviewTextureView.class);
  }

  @Override
  public void unbind() {
    CameraCompleteActivity cameraCompleteTarget = this.cameraCompleteTarget;
    // Throws on a repeated unbind, because the target reference is nulled on the first call.
    if (cameraCompleteTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.cameraCompleteTarget = null;

    cameraCompleteTarget.previewView = null;

    super.unbind();
  }
}
