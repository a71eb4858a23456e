/*
 * Binds three views from the editor screen onto the mask operation presenter: the mask container,
 * the preview player view and the parent of the operation view. All three lookups are optional, so
 * any field may be null when source lacks that id. unbind nulls all three after clearing target,
 * which makes a second unbind throw.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.mask;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class MaskOperatePresenter_ViewBinding implements Unbinder {
  public MaskOperatePresenter target;

  @UiThread
  public MaskOperatePresenter_ViewBinding(MaskOperatePresenter target, View source) {
    this.target = target;

    target.maskContainer = ViewFinder.findOptionalViewAsType(source, R.id.mask_operationView_container, "field 'maskContainer'", FrameLayout.class);
    // playerView is typed as the editor SDK's PreviewTextureView, and the lookup casts to that
    // class.
    target.playerView = ViewFinder.findOptionalViewAsType(source, R.id.edit_playerview, "field 'playerView'", PreviewTextureView.class);
    target.previewViewGroup = ViewFinder.findOptionalViewAsType(source, R.id.operation_view_parent, "field 'previewViewGroup'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MaskOperatePresenter target = this.target;
    // target is nulled before the fields, so a binding cannot be unbound twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskContainer = null;
    target.playerView = null;
    target.previewViewGroup = null;
  }
}
