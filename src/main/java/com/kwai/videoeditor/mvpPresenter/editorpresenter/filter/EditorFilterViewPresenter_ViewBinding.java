/*
 * Wires the filter and adjustment buttons to presenter click methods and binds
 * menuAdjustmentLayout. Each clickable view is kept in a binding field, filterBtn or adjustBtn,
 * and unbind removes its click listener through that field. Only the filter button also goes into
 * a presenter field. unbind may run only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;
import unnamed.ClickListener;

public final class EditorFilterViewPresenter_ViewBinding implements Unbinder {
  public EditorFilterViewPresenter target;

  public View filterBtn;

  public View adjustBtn;

  @UiThread
  public EditorFilterViewPresenter_ViewBinding(final EditorFilterViewPresenter target,
      View source) {
    this.target = target;

    // The description names only the method, yet the view is still stored in mFilterBtn on the
    // next line.
    View view = ViewFinder.findRequiredView(source, R.id.add_filter, "method 'onFilterBtnClick$app_internationalRelease'");
    target.mFilterBtn = view;
    filterBtn = view;
    // ClickListener's doClick forwards each click to the presenter's filter method.
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFilterBtnClick$app_internationalRelease();
      }
    });
    // This is an optional lookup, so menuAdjustmentLayout may be null.
    target.menuAdjustmentLayout = ViewFinder.findOptionalViewAsType(source, R.id.editor_adjustment_layout, "field 'menuAdjustmentLayout'", RelativeLayout.class);
    // The local view is reused here; the first button is already held in filterBtn, so its
    // listener stays reachable for unbind.
    view = ViewFinder.findRequiredView(source, R.id.editor_adjustment, "method 'onAdjustBtnClick$app_internationalRelease'");
    // The adjust button has no presenter field, so adjustBtn is the only handle unbind has to
    // detach it.
    adjustBtn = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAdjustBtnClick$app_internationalRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EditorFilterViewPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterBtn = null;
    target.menuAdjustmentLayout = null;

    // Both listeners are removed so the views stop holding the captured presenter.
    filterBtn.setOnClickListener(null);
    filterBtn = null;
    adjustBtn.setOnClickListener(null);
    adjustBtn = null;
  }
}
