/*
 * Binds the key-point editing panel to a MusicKeyPointPresenter. Nine views go into presenter
 * fields: the top bar, time labels, play button, clear-all label, add and delete controls, and the
 * KeyPointAxisView. Only the confirm view gets a click listener here, which calls onConfirm. The
 * play, clear and add controls are stored as fields without listeners from this binding, so any
 * click handling for them must be attached elsewhere. unbind() nulls the nine fields, detaches the
 * confirm listener and clears the binding's reference, and it may run only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.freepoint.KeyPointAxisView;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class MusicKeyPointPresenter_ViewBinding implements Unbinder {

  public MusicKeyPointPresenter target;

  /**
   * Held by the binding alone, since the presenter has no field for the confirm view.
   */
  public View confirmButton;

  @UiThread
  public MusicKeyPointPresenter_ViewBinding(MusicKeyPointPresenter target, View source) {
    this.target = target;

    target.topbar = ViewFinder.findRequiredView(source, R.id.editor_type_a_pop_top_bar, "field 'topbar'");
    // Typed lookups cast the found view to the class given, so a layout with a different view type
    // under this id fails at bind time.
    target.currentTv = ViewFinder
        .findRequiredViewAsType(source, R.id.key_point_current_time, "field 'currentTv'", TextView.class);
    target.durationTv = ViewFinder
        .findRequiredViewAsType(source, R.id.key_point_duration_time, "field 'durationTv'", TextView.class);
    target.playBtn = ViewFinder
        .findRequiredViewAsType(source, R.id.key_point_play, "field 'playBtn'", ImageView.class);
    target.clearAllTv = ViewFinder
        .findRequiredViewAsType(source, R.id.key_point_clear_all, "field 'clearAllTv'", TextView.class);
    // These three views are bound untyped and kept as plain View fields.
    target.addKeyPointBtn = ViewFinder.findRequiredView(source, R.id.key_point_add_point, "field 'addKeyPointBtn'");
    target.addKeyPointTv = ViewFinder.findRequiredView(source, R.id.add_key_point_tv, "field 'addKeyPointTv'");
    target.deleteKeyPointTv = ViewFinder.findRequiredView(source, R.id.delete_key_point_tv, "field 'deleteKeyPointTv'");
    target.keyPointAxis = ViewFinder
        .findRequiredViewAsType(source, R.id.key_point_axisview, "field 'keyPointAxis'", KeyPointAxisView.class);
    // This is the only click wiring in this binding.
    View view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirm(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MusicKeyPointPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The nine presenter fields are cleared before the confirm listener is detached; the listener
    // is reached through the binding's own reference.
    target.topbar = null;
    target.currentTv = null;
    target.durationTv = null;
    target.playBtn = null;
    target.clearAllTv = null;
    target.addKeyPointBtn = null;
    target.addKeyPointTv = null;
    target.deleteKeyPointTv = null;
    target.keyPointAxis = null;

    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
