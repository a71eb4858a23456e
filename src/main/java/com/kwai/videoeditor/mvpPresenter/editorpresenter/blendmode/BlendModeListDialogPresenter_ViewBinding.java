/*
 * Binds a BlendModeListDialogPresenter to its layout: the constructor puts the CommonPickPanel
 * with id mix_mode_common_panel into the presenter's recyclerView field, and unbind later sets
 * that field back to null.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.blendmode;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel;

import unnamed.ViewFinder;

public final class BlendModeListDialogPresenter_ViewBinding implements Unbinder {
  public BlendModeListDialogPresenter target;

  @UiThread
  public BlendModeListDialogPresenter_ViewBinding(BlendModeListDialogPresenter target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.mix_mode_common_panel, "field 'recyclerView'", CommonPickPanel.class);
  }

  @Override
  public void unbind() {
    BlendModeListDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the presenter's field means a second unbind hits the check above and
    // throws instead of running again.
    this.target = null;

    target.recyclerView = null;
  }
}
