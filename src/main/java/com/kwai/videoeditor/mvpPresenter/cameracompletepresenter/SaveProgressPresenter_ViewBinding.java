/*
 * Binds a SaveProgressPresenter to a progress container, a DonutProgress widget and a cancel view,
 * sends cancel clicks to onProgressCancel, and clears all of it once in unbind.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.DonutProgress;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class SaveProgressPresenter_ViewBinding implements Unbinder {
  public SaveProgressPresenter target;

  public View cancelView;

  @UiThread
  public SaveProgressPresenter_ViewBinding(final SaveProgressPresenter target, View source) {
    this.target = target;

    View view;
    // Plain findViewById returns null when source lacks the id, so progressLayout can be null,
    // while progress is looked up through ViewFinder with a DonutProgress type.
    target.progressLayout = source.findViewById(R.id.camera_complete_progress_layout);
    target.progress = ViewFinder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", DonutProgress.class);
    view = ViewFinder.findRequiredView(source, R.id.progress_cancel, "method 'onProgressCancel'");
    cancelView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressCancel();
      }
    });
  }

  @Override
  public void unbind() {
    SaveProgressPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.progress = null;

    // Detaching the listener drops the view's hold on the captured presenter.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
