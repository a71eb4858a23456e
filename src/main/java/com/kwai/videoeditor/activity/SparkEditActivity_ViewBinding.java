/*
 * Binds SparkEditActivity's preview texture view from the edit_playerview id when created, using
 * findViewAsType rather than the required variant used elsewhere. unbind clears that field and
 * throws IllegalStateException if called a second time.
 */
package com.kwai.videoeditor.activity;

import android.view.View;

import androidx.annotation.UiThread;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class SparkEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SparkEditActivity target;

  @UiThread
  public SparkEditActivity_ViewBinding(SparkEditActivity target, View source) {
    super(target, source);

    this.target = target;

    target.editPreviewTextureView = ViewFinder.findViewAsType(source, R.id.edit_playerview, "field 'editPreviewTextureView'", PreviewTextureView.class);
  }

  @Override
  public void unbind() {
    SparkEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPreviewTextureView = null;

    super.unbind();
  }
}
