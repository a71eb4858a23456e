/*
 * Assigns the single FloatTipsSeekbar under source to TransparentSeekBarDialogPresenter, and
 * clears it in unbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.transparent;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar;

import unnamed.ViewFinder;

public final class TransparentSeekBarDialogPresenter_ViewBinding implements Unbinder {
  public TransparentSeekBarDialogPresenter target;

  @UiThread
  public TransparentSeekBarDialogPresenter_ViewBinding(TransparentSeekBarDialogPresenter target,
      View source) {
    this.target = target;

    target.seekBar = ViewFinder.findRequiredViewAsType(source, R.id.float_tips_seekbar, "field 'seekBar'", FloatTipsSeekbar.class);
  }

  @Override
  public void unbind() {
    TransparentSeekBarDialogPresenter target = this.target;
    // Because this.target is nulled right after this check, a second unbind always throws instead
    // of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
  }
}
