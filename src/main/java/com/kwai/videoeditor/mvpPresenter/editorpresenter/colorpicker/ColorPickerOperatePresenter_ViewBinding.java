/*
 * Looks up three views in one source and stores them in ColorPickerOperatePresenter fields: a
 * FrameLayout container, the PreviewTextureView player and the operation-view parent FrameLayout.
 * unbind nulls the same three fields. No listeners are attached, so unbinding only drops
 * references.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.colorpicker;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class ColorPickerOperatePresenter_ViewBinding implements Unbinder {
  public ColorPickerOperatePresenter target;

  @UiThread
  public ColorPickerOperatePresenter_ViewBinding(ColorPickerOperatePresenter target,
      View source) {
    this.target = target;

    target.colorPickerContainer = ViewFinder.findRequiredViewAsType(source, R.id.color_picker_operationView_container, "field 'colorPickerContainer'", FrameLayout.class);
    // The player is searched for in the same source view as the picker container, so the view
    // passed in has to hold both.
    target.playerView = ViewFinder.findRequiredViewAsType(source, R.id.edit_playerview, "field 'playerView'", PreviewTextureView.class);
    target.previewViewGroup = ViewFinder.findRequiredViewAsType(source, R.id.operation_view_parent, "field 'previewViewGroup'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ColorPickerOperatePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorPickerContainer = null;
    target.playerView = null;
    target.previewViewGroup = null;
  }
}
