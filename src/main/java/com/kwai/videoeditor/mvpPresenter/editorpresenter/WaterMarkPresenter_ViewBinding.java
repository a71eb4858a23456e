/*
 * Binds the add-water view, the watermark list panel and the watermark parent into a
 * WaterMarkPresenter, and clears them in unbind. No click listeners are set here, and a second
 * unbind throws IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel;

import unnamed.ViewFinder;

public final class WaterMarkPresenter_ViewBinding implements Unbinder {
  public WaterMarkPresenter target;

  @UiThread
  public WaterMarkPresenter_ViewBinding(WaterMarkPresenter target, View source) {
    this.target = target;

    target.addWaterBtn = ViewFinder.findRequiredView(source, R.id.add_water, "field 'addWaterBtn'");
    // The recyclerView field receives a CommonPickPanel, which is the type requested for
    // watermark_list_view.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.watermark_list_view, "field 'recyclerView'", CommonPickPanel.class);
    target.waterMarkParent = ViewFinder.findRequiredView(source, R.id.watermark_parent, "field 'waterMarkParent'");
  }

  @Override
  public void unbind() {
    WaterMarkPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addWaterBtn = null;
    target.recyclerView = null;
    target.waterMarkParent = null;
  }
}
