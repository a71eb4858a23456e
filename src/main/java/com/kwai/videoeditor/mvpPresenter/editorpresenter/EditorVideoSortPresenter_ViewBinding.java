/*
 * Connects the sort menu entry to EditorVideoSortPresenter.clickMenuSort through a click listener,
 * with no view field set on the presenter. unbind() removes the listener and drops the binding's
 * own reference to the view.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorVideoSortPresenter_ViewBinding implements Unbinder {

  public EditorVideoSortPresenter target;

  /**
   * Held only by the binding, so that unbind() can detach the listener from the same view it was
   * set on.
   */
  public View sortButton;

  @UiThread
  public EditorVideoSortPresenter_ViewBinding(EditorVideoSortPresenter target, View source) {
    this.target = target;

    View view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_sort, "method 'clickMenuSort'");
    sortButton = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the view that was actually clicked through to the presenter.
        target.clickMenuSort(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EditorVideoSortPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Detaching the listener breaks the link from the view back to the presenter.
    sortButton.setOnClickListener(null);
    sortButton = null;
  }
}
