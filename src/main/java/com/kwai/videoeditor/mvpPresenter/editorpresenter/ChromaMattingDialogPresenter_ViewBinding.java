/*
 * Looks up the chroma matting dialog's reset row, title, two FloatTipsSeekbar sliders, pick-color
 * button and confirm view inside a source view, stores them on the presenter, and forwards reset
 * and confirm clicks to its reset(View) and onConfirm(View). unbind reverses this once: it clears
 * the presenter fields and detaches both click listeners, so the views stop reaching the
 * presenter.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class ChromaMattingDialogPresenter_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as already
   * released.
   */
  public ChromaMattingDialogPresenter target;

  /**
   * Kept here, apart from the presenter's allResetRL, so unbind can still detach the listener
   * after clearing that field.
   */
  public View viewAllReset;

  public View viewConfirm;

  @UiThread
  public ChromaMattingDialogPresenter_ViewBinding(final ChromaMattingDialogPresenter target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.all_reset_rl, "field 'allResetRL' and method 'reset'");
    target.allResetRL = view;
    viewAllReset = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.reset(v);
      }
    });
    target.dialogTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    target.intensitySeekbar = ViewFinder.findRequiredViewAsType(source, R.id.chroma_matting_intensity_seek_bar, "field 'intensitySeekbar'", FloatTipsSeekbar.class);
    target.shadowSeekbar = ViewFinder.findRequiredViewAsType(source, R.id.chroma_matting_shadow_seek_bar, "field 'shadowSeekbar'", FloatTipsSeekbar.class);
    target.pickColorBtn = ViewFinder.findRequiredViewAsType(source, R.id.btn_pick_color, "field 'pickColorBtn'", ImageView.class);
    // The confirm view is only a click source and the presenter has no field for it, so
    // viewConfirm is the only reference unbind has to it.
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    viewConfirm = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChromaMattingDialogPresenter target = this.target;
    // A second unbind call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allResetRL = null;
    target.dialogTitle = null;
    target.intensitySeekbar = null;
    target.shadowSeekbar = null;
    target.pickColorBtn = null;

    viewAllReset.setOnClickListener(null);
    viewAllReset = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
