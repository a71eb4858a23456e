/*
 * Gives a SafeAreaPresenter the editor root view and the operation view parent, both looked up by
 * id under source. unbind nulls both fields and throws IllegalStateException if the binding was
 * already cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class SafeAreaPresenter_ViewBinding implements Unbinder {
  public SafeAreaPresenter target;

  @UiThread
  public SafeAreaPresenter_ViewBinding(SafeAreaPresenter target, View source) {
    this.target = target;

    // editorRoot is kept as a plain View, while operationViewParent is requested as a FrameLayout.
    target.editorRoot = ViewFinder.findRequiredView(source, R.id.activity_editor_root, "field 'editorRoot'");
    target.operationViewParent = ViewFinder.findRequiredViewAsType(source, R.id.operation_view_parent, "field 'operationViewParent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SafeAreaPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editorRoot = null;
    target.operationViewParent = null;
  }
}
