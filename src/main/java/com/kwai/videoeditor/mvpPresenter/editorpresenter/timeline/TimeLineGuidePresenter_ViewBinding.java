/*
 * Gives TimeLineGuidePresenter its GuideView plus the preview container and cursor views, all
 * found under source. unbind nulls the three fields and throws if the binding was already cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.ViewFinder;

public final class TimeLineGuidePresenter_ViewBinding implements Unbinder {
  public TimeLineGuidePresenter target;

  @UiThread
  public TimeLineGuidePresenter_ViewBinding(TimeLineGuidePresenter target, View source) {
    this.target = target;

    target.guideView = ViewFinder.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
    // This lookup is untyped, so the field is held as a plain View, while
    // SubTrackPresenter_ViewBinding binds the same container id as an EditorPreviewLayout.
    target.previewContainer = ViewFinder.findRequiredView(source, R.id.preview_operation_view_container, "field 'previewContainer'");
    target.cursorView = ViewFinder.findRequiredView(source, R.id.cursor, "field 'cursorView'");
  }

  @Override
  public void unbind() {
    TimeLineGuidePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideView = null;
    target.previewContainer = null;
    target.cursorView = null;
  }
}
