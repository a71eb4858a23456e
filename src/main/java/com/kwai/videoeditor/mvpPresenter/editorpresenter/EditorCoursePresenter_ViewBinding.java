/*
 * Binds EditorCoursePresenter's course entrance view and sends its clicks to goToEditorCourse;
 * unbind clears that field and the listener, and may be called only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EditorCoursePresenter_ViewBinding implements Unbinder {
  public EditorCoursePresenter target;

  /**
   * Holds the clicked view separately so unbind can still remove the listener after nulling the
   * presenter field.
   */
  public View viewEditorCourse;

  @UiThread
  public EditorCoursePresenter_ViewBinding(final EditorCoursePresenter target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.editor_course, "field 'editorCourseEntrance' and method 'goToEditorCourse'");
    target.editorCourseEntrance = view;
    viewEditorCourse = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.goToEditorCourse();
      }
    });
  }

  @Override
  public void unbind() {
    EditorCoursePresenter target = this.target;
    // Throws on a second unbind, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editorCourseEntrance = null;

    viewEditorCourse.setOnClickListener(null);
    viewEditorCourse = null;
  }
}
