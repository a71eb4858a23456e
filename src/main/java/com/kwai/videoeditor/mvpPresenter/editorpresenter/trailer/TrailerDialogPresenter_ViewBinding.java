/*
 * Binds TrailerDialogPresenter's close view and its CommonPickPanel from source, and nulls both in
 * unbind, which throws once the target is cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.trailer;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel;

import unnamed.ViewFinder;

public final class TrailerDialogPresenter_ViewBinding implements Unbinder {
  public TrailerDialogPresenter target;

  @UiThread
  public TrailerDialogPresenter_ViewBinding(TrailerDialogPresenter target, View source) {
    this.target = target;

    // The confirmBtn field is filled from the view with id R.id.trailer_style_close, and the
    // description string names only the field.
    target.confirmBtn = ViewFinder.findRequiredView(source, R.id.trailer_style_close, "field 'confirmBtn'");
    target.panelWidget = ViewFinder.findRequiredViewAsType(source, R.id.trailer_common_panel, "field 'panelWidget'", CommonPickPanel.class);
  }

  @Override
  public void unbind() {
    TrailerDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmBtn = null;
    target.panelWidget = null;
  }
}
