/*
 * Binds the views TimeLineResponseDialogPresenter needs: the time axis, the timeline parent
 * layout, and three further views fetched untyped. All five are found under source in the
 * constructor and nulled by unbind, which can run only once per binding.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.TimeLineParentRelativeLayout;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;

import unnamed.ViewFinder;

public final class TimeLineResponseDialogPresenter_ViewBinding implements Unbinder {
  public TimeLineResponseDialogPresenter target;

  @UiThread
  public TimeLineResponseDialogPresenter_ViewBinding(TimeLineResponseDialogPresenter target,
      View source) {
    this.target = target;

    // timeAxisView shares R.id.axis_time_view with the sub-track and editor timeline bindings, and
    // each resolves it within its own source.
    target.timeAxisView = ViewFinder.findRequiredViewAsType(source, R.id.axis_time_view, "field 'timeAxisView'", NewTimeAxisView.class);
    target.timeLineParentLayout = ViewFinder.findRequiredViewAsType(source, R.id.timeline_parent, "field 'timeLineParentLayout'", TimeLineParentRelativeLayout.class);
    // The last three fields take whatever View sits at their ids, because no class is passed to
    // the lookup.
    target.mSelectCoverView = ViewFinder.findRequiredView(source, R.id.select_cover, "field 'mSelectCoverView'");
    target.addTrackView = ViewFinder.findRequiredView(source, R.id.add_view, "field 'addTrackView'");
    target.timelineMuteTv = ViewFinder.findRequiredView(source, R.id.timeline_view_tv, "field 'timelineMuteTv'");
  }

  @Override
  public void unbind() {
    TimeLineResponseDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeAxisView = null;
    target.timeLineParentLayout = null;
    target.mSelectCoverView = null;
    target.addTrackView = null;
    target.timelineMuteTv = null;
  }
}
