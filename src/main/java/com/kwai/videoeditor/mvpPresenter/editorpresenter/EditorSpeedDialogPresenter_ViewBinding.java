/*
 * Binds EditorSpeedDialogPresenter to a speed dialog with a content container, a marker seek bar,
 * a pitch-shift CheckBox and a title. A confirm button is wired to onConfirm, which receives the
 * clicked view. unbind nulls the four fields and removes that listener.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.seekbar.MarkerSeekBar;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorSpeedDialogPresenter_ViewBinding implements Unbinder {
  public EditorSpeedDialogPresenter target;

  public View viewConfirm;

  @UiThread
  public EditorSpeedDialogPresenter_ViewBinding(final EditorSpeedDialogPresenter target,
      View source) {
    this.target = target;

    View view;
    // A plain findViewById returns null if the dialog layout lacks editor_speed_dialog, so
    // editorSpeedContentView can be null while the other three fields come from the required
    // finder.
    target.editorSpeedContentView = source.findViewById(R.id.editor_speed_dialog);
    target.rulerSeekView = ViewFinder.findRequiredViewAsType(source, R.id.pop_editor_speedset_ruleview, "field 'rulerSeekView'", MarkerSeekBar.class);
    target.pitchShiftView = ViewFinder.findRequiredViewAsType(source, R.id.btn_pitch_shift, "field 'pitchShiftView'", CheckBox.class);
    target.dialogTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    viewConfirm = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        // source here is the clicked confirm view, since it shadows the constructor's root view
        // parameter.
        target.onConfirm(source);
      }
    });
  }

  @Override
  public void unbind() {
    EditorSpeedDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editorSpeedContentView = null;
    target.rulerSeekView = null;
    target.pitchShiftView = null;
    target.dialogTitle = null;

    // viewConfirm is cleared only after its listener is removed, since the reference is needed for
    // that call.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
