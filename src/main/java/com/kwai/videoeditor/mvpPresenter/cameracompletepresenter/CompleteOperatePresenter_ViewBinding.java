/*
 * Connects a CompleteOperatePresenter to four clickable views found under a source view. The
 * constructor looks up each view by id and stores the edit and save views on the presenter as
 * TextView fields. It also attaches listeners that pass each click, with its view, to the
 * presenter's matching handler. The binding keeps its own reference to every clicked view so that
 * unbind can clear the presenter fields and detach each listener. unbind must follow the
 * constructor and can run only once.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class CompleteOperatePresenter_ViewBinding implements Unbinder {
  public CompleteOperatePresenter target;

  public View editView;

  public View saveView;

  /**
   * The back and share views have no presenter field, so these binding fields are the only handles
   * unbind has for removing their listeners.
   */
  public View backView;

  public View shareView;

  @UiThread
  public CompleteOperatePresenter_ViewBinding(final CompleteOperatePresenter target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.camera_complete_edit, "method 'onEditClick'");
    target.btnEdit = ViewFinder.castView(view, R.id.camera_complete_edit, "field 'btnEdit'", TextView.class);
    editView = view;
    // The anonymous listener captures target, so the clicked view keeps the presenter reachable
    // until unbind replaces the listener with null.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.camera_complete_save, "method 'onSaveClick'");
    target.saveBtn = ViewFinder.castView(view, R.id.camera_complete_save, "field 'saveBtn'", TextView.class);
    saveView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.camera_complete_off, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.camera_complete_share, "method 'onShareClick'");
    shareView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CompleteOperatePresenter target = this.target;
    // this.target is nulled before the fields. A second unbind call therefore fails here with
    // IllegalStateException instead of calling setOnClickListener on view fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnEdit = null;
    target.saveBtn = null;

    editView.setOnClickListener(null);
    editView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
