/*
 * Fills EditorTimeLinePresenter's fields with seven views found under source: the rule, progress
 * and axis views, the add-track image, the scroll container, the cursor and the key-frame entry.
 * unbind nulls each field in the same order. It refuses a second call because the stored target is
 * cleared first.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.TimeLineProgressView;
import com.kwai.videoeditor.widget.TimeLineRuleView;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.keyframe.KeyFrameEntryView;

import unnamed.ViewFinder;

public final class EditorTimeLinePresenter_ViewBinding implements Unbinder {
  public EditorTimeLinePresenter target;

  @UiThread
  public EditorTimeLinePresenter_ViewBinding(EditorTimeLinePresenter target, View source) {
    this.target = target;

    target.timeLineRuleView = ViewFinder.findRequiredViewAsType(source, R.id.timeline_rule_view, "field 'timeLineRuleView'", TimeLineRuleView.class);
    // The same R.id.add_view is bound as an ImageView here but as a plain View in
    // TimeLineResponseDialogPresenter_ViewBinding.
    target.addTrackView = ViewFinder.findRequiredViewAsType(source, R.id.add_view, "field 'addTrackView'", ImageView.class);
    target.timeLineProgressView = ViewFinder.findRequiredViewAsType(source, R.id.timeline_progress_view, "field 'timeLineProgressView'", TimeLineProgressView.class);
    target.timeLineAxisView = ViewFinder.findRequiredViewAsType(source, R.id.axis_time_view, "field 'timeLineAxisView'", NewTimeAxisView.class);
    // scrollView and cursorView are fetched with the untyped lookup that takes no class argument,
    // unlike the typed lookups around them.
    target.scrollView = ViewFinder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.cursorView = ViewFinder.findRequiredView(source, R.id.cursor, "field 'cursorView'");
    target.frameKeyEntry = ViewFinder.findRequiredViewAsType(source, R.id.key_frame_entry, "field 'frameKeyEntry'", KeyFrameEntryView.class);
  }

  @Override
  public void unbind() {
    EditorTimeLinePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeLineRuleView = null;
    target.addTrackView = null;
    target.timeLineProgressView = null;
    target.timeLineAxisView = null;
    target.scrollView = null;
    target.cursorView = null;
    target.frameKeyEntry = null;
  }
}
