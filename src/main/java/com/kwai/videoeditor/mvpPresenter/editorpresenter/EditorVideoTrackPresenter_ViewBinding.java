/*
 * Sets two optional views on an EditorVideoTrackPresenter using plain findViewById and clears them
 * in unbind().
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

public final class EditorVideoTrackPresenter_ViewBinding implements Unbinder {

  public EditorVideoTrackPresenter target;

  @UiThread
  public EditorVideoTrackPresenter_ViewBinding(EditorVideoTrackPresenter target, View source) {
    this.target = target;

    // findViewById returns null when the id is absent, so either field may be null if the layout
    // lacks it.
    target.revolveView = source.findViewById(R.id.editor_menu_tv_revolve);
    target.deleteView = source.findViewById(R.id.editor_menu_tv_delete);
  }

  @Override
  public void unbind() {
    EditorVideoTrackPresenter target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.revolveView = null;
    target.deleteView = null;
  }
}
