/*
 * Routes clicks on the editor menu's speed entry to EditorSpeedPresenter.clickMenuSpeed, passing
 * the clicked view, and removes that listener in unbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorSpeedPresenter_ViewBinding implements Unbinder {
  public EditorSpeedPresenter target;

  public View viewSpeed;

  @UiThread
  public EditorSpeedPresenter_ViewBinding(final EditorSpeedPresenter target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.editor_menu_tv_speed, "method 'clickMenuSpeed'");
    viewSpeed = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View source) {
        // The listener captures the constructor's target, so it must be removed in unbind for the
        // presenter to stop receiving clicks.
        target.clickMenuSpeed(source);
      }
    });
  }

  @Override
  public void unbind() {
    EditorSpeedPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewSpeed.setOnClickListener(null);
    viewSpeed = null;
  }
}
