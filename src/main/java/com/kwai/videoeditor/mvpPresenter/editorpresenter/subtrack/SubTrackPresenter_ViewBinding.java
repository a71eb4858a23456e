/*
 * Looks up the player preview, the preview operation container and the time axis view under source
 * and assigns them to SubTrackPresenter, typed by the class given to each lookup. unbind nulls the
 * same three fields once and throws if it is called again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtrack;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout;

import unnamed.ViewFinder;

public final class SubTrackPresenter_ViewBinding implements Unbinder {
  public SubTrackPresenter target;

  @UiThread
  public SubTrackPresenter_ViewBinding(SubTrackPresenter target, View source) {
    this.target = target;

    // R.id.axis_time_view and R.id.preview_operation_view_container are also looked up by the
    // timeline bindings, and each lookup is scoped to its own source view.
    target.playerPreview = ViewFinder.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerPreview'", PreviewTextureView.class);
    target.stickerContainer = ViewFinder.findRequiredViewAsType(source, R.id.preview_operation_view_container, "field 'stickerContainer'", EditorPreviewLayout.class);
    target.timeLineAxisView = ViewFinder.findRequiredViewAsType(source, R.id.axis_time_view, "field 'timeLineAxisView'", NewTimeAxisView.class);
  }

  @Override
  public void unbind() {
    SubTrackPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerPreview = null;
    target.stickerContainer = null;
    target.timeLineAxisView = null;
  }
}
