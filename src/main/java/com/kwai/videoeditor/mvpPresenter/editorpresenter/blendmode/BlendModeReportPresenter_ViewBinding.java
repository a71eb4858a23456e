/*
 * Wires a BlendModeReportPresenter to its view: the constructor fills dialogTitle and makes the
 * confirm view call onConfirm with the clicked view, and unbind reverses both. Binding and
 * unbinding are meant to run once each, in that order.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.blendmode;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class BlendModeReportPresenter_ViewBinding implements Unbinder {
  public BlendModeReportPresenter target;

  /**
   * Kept here only so unbind can detach the click listener; the presenter is never given the
   * confirm view.
   */
  public View confirmView;

  @UiThread
  public BlendModeReportPresenter_ViewBinding(final BlendModeReportPresenter target, View source) {
    this.target = target;

    View view;
    target.dialogTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirm(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BlendModeReportPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;

    // The anonymous listener captures target, so detaching it stops the confirm view from holding
    // the presenter or calling onConfirm after unbinding.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
