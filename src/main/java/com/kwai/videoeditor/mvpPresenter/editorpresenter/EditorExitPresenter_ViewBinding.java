/*
 * Wires the editor's back button to EditorExitPresenter.clickMenuBack and removes that wiring
 * again in unbind; no presenter fields are assigned.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorExitPresenter_ViewBinding implements Unbinder {
  public EditorExitPresenter target;

  public View viewBack;

  @UiThread
  public EditorExitPresenter_ViewBinding(final EditorExitPresenter target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.editor_activity_back, "method 'clickMenuBack'");
    viewBack = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        // The captured constructor parameter is called, so this keeps working until unbind removes
        // the listener.
        target.clickMenuBack();
      }
    });
  }

  @Override
  public void unbind() {
    EditorExitPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After the check above, viewBack is still non-null here, because a repeated unbind throws
    // before reaching this line.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
