/*
 * Binds the player PreviewTextureView, the trailer parent RelativeLayout, the EditorPreviewLayout
 * and the operation view parent FrameLayout into a VideoFloatLayerAssistPresenter. Each of these
 * ids is also bound by another binding in this package: edit_playerview by
 * VideoPlayerPresenter_ViewBinding, the trailer parent by TrailerPresenter_ViewBinding,
 * preview_operation_view_container by PicturePresenter_ViewBinding, and operation_view_parent by
 * SafeAreaPresenter_ViewBinding. Several presenters can therefore hold references to views with
 * the same ids. unbind clears only this presenter's four fields, and only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout;

import unnamed.ViewFinder;

public final class VideoFloatLayerAssistPresenter_ViewBinding implements Unbinder {
  public VideoFloatLayerAssistPresenter target;

  @UiThread
  public VideoFloatLayerAssistPresenter_ViewBinding(VideoFloatLayerAssistPresenter target,
      View source) {
    this.target = target;

    target.playerPreview = ViewFinder.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    // The trailer parent is also bound, under the same field name, by
    // TrailerPresenter_ViewBinding.
    target.trailerDottedParentView = ViewFinder.findRequiredViewAsType(source, R.id.custom_editorplayervie_trailerview_parentview, "field 'trailerDottedParentView'", RelativeLayout.class);
    target.previewLayout = ViewFinder.findRequiredViewAsType(source, R.id.preview_operation_view_container, "field 'previewLayout'", EditorPreviewLayout.class);
    target.operationViewParent = ViewFinder.findRequiredViewAsType(source, R.id.operation_view_parent, "field 'operationViewParent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    VideoFloatLayerAssistPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerPreview = null;
    target.trailerDottedParentView = null;
    target.previewLayout = null;
    target.operationViewParent = null;
  }
}
