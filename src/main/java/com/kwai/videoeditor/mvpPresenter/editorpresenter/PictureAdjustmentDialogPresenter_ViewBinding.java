/*
 * Wires a PictureAdjustmentDialogPresenter to its layout. The constructor looks up five views by
 * id under source and stores them in the presenter's fields. It also connects the reset and
 * confirm views to the presenter's onReset and confirmClick handlers. The binding keeps its own
 * references to those two views in resetBtnView and confirmView, so unbind can detach the
 * listeners later. unbind works once per binding: it clears the presenter fields, removes both
 * listeners and drops its own view references.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.seekbar.AbstractSeekBar;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class PictureAdjustmentDialogPresenter_ViewBinding implements Unbinder {
  /**
   * Presenter that receives the views. unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  public PictureAdjustmentDialogPresenter target;

  public View resetBtnView;

  public View confirmView;

  @UiThread
  public PictureAdjustmentDialogPresenter_ViewBinding(PictureAdjustmentDialogPresenter target,
      View source) {
    this.target = target;

    target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.paramsRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_adjust_params, "field 'paramsRecyclerView'", RecyclerView.class);
    target.seekPanel = ViewFinder.findRequiredViewAsType(source, R.id.value_seek_panel, "field 'seekPanel'", ViewGroup.class);
    target.seekTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_seek_title, "field 'seekTitle'", TextView.class);
    target.seekBar = ViewFinder.findRequiredViewAsType(source, R.id.pic_adjust_seek_bar, "field 'seekBar'", AbstractSeekBar.class);
    View view;
    // The reset view is stored twice: in the presenter's resetBtn for the presenter's use, and in
    // resetBtnView so unbind can still reach it after resetBtn has been nulled.
    view = ViewFinder.findRequiredView(source, R.id.tv_reset_btn, "field 'resetBtn' and method 'onReset'");
    target.resetBtn = view;
    resetBtnView = view;
    // The anonymous listener captures target, so the presenter stays reachable from the view until
    // unbind removes the listener.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onReset(v);
      }
    });
    // The confirm view is only wired to a click handler and is not stored on the presenter, so
    // confirmView is the only reference unbind has to it.
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'confirmClick'");
    confirmView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PictureAdjustmentDialogPresenter target = this.target;
    // A repeated unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.paramsRecyclerView = null;
    target.seekPanel = null;
    target.seekTitle = null;
    target.seekBar = null;
    target.resetBtn = null;

    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
