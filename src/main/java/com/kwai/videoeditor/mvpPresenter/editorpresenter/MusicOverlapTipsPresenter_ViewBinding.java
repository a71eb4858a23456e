/*
 * Binds three timeline-related views of a MusicOverlapTipsPresenter: the NewTimeAxisView, an
 * untyped tag-marker container, and a GuideView. unbind() nulls all three, once per instance.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.ViewFinder;

public final class MusicOverlapTipsPresenter_ViewBinding implements Unbinder {

  public MusicOverlapTipsPresenter target;

  @UiThread
  public MusicOverlapTipsPresenter_ViewBinding(MusicOverlapTipsPresenter target, View source) {
    this.target = target;

    target.timeline = ViewFinder.findRequiredViewAsType(source, R.id.axis_time_view, "field 'timeline'", NewTimeAxisView.class);
    // Untyped lookup, so the presenter gets a plain View and must cast it itself if it needs a
    // subtype.
    target.tagMarkerViewContainer = ViewFinder.findRequiredView(source, R.id.tag_marker_container, "field 'tagMarkerViewContainer'");
    target.guideView = ViewFinder.findRequiredViewAsType(source, R.id.ac_editor_guide, "field 'guideView'", GuideView.class);
  }

  @Override
  public void unbind() {
    MusicOverlapTipsPresenter target = this.target;
    if (target == null) {
      // A repeated unbind() throws here, because the earlier call cleared the reference.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.timeline = null;
    target.tagMarkerViewContainer = null;
    target.guideView = null;
  }
}
