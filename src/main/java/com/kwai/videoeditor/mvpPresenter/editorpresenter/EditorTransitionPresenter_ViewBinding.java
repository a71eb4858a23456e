/*
 * Gives an EditorTransitionPresenter its NewTimeAxisView, looked up by resource id and cast to
 * that type. unbind() later nulls the field, and only once per instance.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;

import unnamed.ViewFinder;

public final class EditorTransitionPresenter_ViewBinding implements Unbinder {

  public EditorTransitionPresenter target;

  @UiThread
  public EditorTransitionPresenter_ViewBinding(EditorTransitionPresenter target, View source) {
    this.target = target;

    target.timeline = ViewFinder.findRequiredViewAsType(source, R.id.axis_time_view, "field 'timeline'", NewTimeAxisView.class);
  }

  @Override
  public void unbind() {
    EditorTransitionPresenter target = this.target;
    if (target == null) {
      // Reached only when unbind() is called a second time, after the reference has been cleared.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.timeline = null;
  }
}
