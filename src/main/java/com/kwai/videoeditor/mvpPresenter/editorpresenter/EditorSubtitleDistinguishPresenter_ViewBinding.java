/*
 * Attaches seven views from a layout root to fields of an EditorSubtitleDistinguishPresenter, then
 * releases them on unbind(). The constructor looks up each view by resource id through ViewFinder
 * and stores it on the target. unbind() first clears its own target reference and then nulls every
 * field it set, so the presenter holds no views after teardown. Each instance supports a single
 * unbind() call.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.ViewFinder;

public final class EditorSubtitleDistinguishPresenter_ViewBinding implements Unbinder {

  /**
   * Set in the constructor and cleared by unbind(); null means the bindings were already released.
   */
  public EditorSubtitleDistinguishPresenter target;

  @UiThread
  public EditorSubtitleDistinguishPresenter_ViewBinding(
      EditorSubtitleDistinguishPresenter target, View source) {
    this.target = target;

    // The quoted string names the presenter member that this lookup fills.
    target.viewAddSubTile = ViewFinder.findRequiredView(source, R.id.add_subtitle_btn, "field 'viewAddSubTile'");
    target.addAutoSubtitleBtn = ViewFinder
        .findRequiredView(source, R.id.auto_distinguish_btn, "field 'addAutoSubtitleBtn'");
    target.mPlayerViewContainer = ViewFinder
        .findRequiredViewAsType(source, R.id.activity_editor_child_playerview, "field 'mPlayerViewContainer'",
            RelativeLayout.class);
    target.playerPreview = ViewFinder
        .findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    target.guideView = ViewFinder
        .findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
    target.subtitleContainer = ViewFinder
        .findRequiredViewAsType(source, R.id.preview_operation_view_container, "field 'subtitleContainer'",
            EditorPreviewLayout.class);
    target.container = ViewFinder
        .findRequiredViewAsType(source, R.id.tag_marker_container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditorSubtitleDistinguishPresenter target = this.target;
    // A second unbind() reaches this branch because the reference was cleared the first time;
    // throwing here fails clearly instead of dereferencing null below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewAddSubTile = null;
    target.addAutoSubtitleBtn = null;
    target.mPlayerViewContainer = null;
    target.playerPreview = null;
    target.guideView = null;
    target.subtitleContainer = null;
    target.container = null;
  }
}
