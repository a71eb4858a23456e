package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

/**
 * Binds one optional button and no listeners. dumpProject stays null when the layout lacks
 * editor_dump_project, so the presenter must check it.
 */
public final class EditorDumpPresenter_ViewBinding implements Unbinder {
  public EditorDumpPresenter target;

  @UiThread
  public EditorDumpPresenter_ViewBinding(EditorDumpPresenter target, View source) {
    this.target = target;

    target.dumpProject = ViewFinder.findOptionalViewAsType(source, R.id.editor_dump_project, "field 'dumpProject'", Button.class);
  }

  @Override
  public void unbind() {
    EditorDumpPresenter target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dumpProject = null;
  }
}
