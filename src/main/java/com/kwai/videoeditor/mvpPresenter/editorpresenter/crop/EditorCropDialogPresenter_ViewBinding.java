/*
 * Connects an EditorCropDialogPresenter to its crop dialog: cropContainer is stored on the
 * presenter. The close and save views are kept only in this object, so unbind can detach their
 * click listeners. Those listeners call onCropClose and onCropSave with the clicked view.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.crop;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorCropDialogPresenter_ViewBinding implements Unbinder {
  public EditorCropDialogPresenter target;

  public View cropCloseView;

  public View cropSaveView;

  @UiThread
  public EditorCropDialogPresenter_ViewBinding(final EditorCropDialogPresenter target, View source) {
    this.target = target;

    View view;
    target.cropContainer = ViewFinder.findRequiredViewAsType(source, R.id.crop_container, "field 'cropContainer'", FrameLayout.class);
    // One local view is reused for each clickable lookup. Each listener calls target, not view, so
    // reassigning view below does not change which method a click reaches.
    view = ViewFinder.findRequiredView(source, R.id.crop_close, "method 'onCropClose'");
    cropCloseView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCropClose(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.crop_save, "method 'onCropSave'");
    cropSaveView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCropSave(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditorCropDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropContainer = null;

    cropCloseView.setOnClickListener(null);
    cropCloseView = null;
    cropSaveView.setOnClickListener(null);
    cropSaveView = null;
  }
}
