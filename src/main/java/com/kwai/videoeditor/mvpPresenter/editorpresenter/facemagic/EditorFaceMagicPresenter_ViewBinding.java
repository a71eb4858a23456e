/*
 * Puts the face-magic list views onto the presenter's fields and clears them in unbind.
 * recyclerView goes through a typed ViewFinder lookup, and noFaceLayout goes through plain
 * findViewById. unbind may run only once for each binding, because it nulls target before it
 * clears the fields.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class EditorFaceMagicPresenter_ViewBinding implements Unbinder {
  public EditorFaceMagicPresenter target;

  @UiThread
  public EditorFaceMagicPresenter_ViewBinding(EditorFaceMagicPresenter target, View source) {
    this.target = target;

    // The string argument names the presenter field this lookup fills.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_face_magic, "field 'recyclerView'", RecyclerView.class);
    // findViewById returns null for a missing id, so the presenter must allow noFaceLayout to be
    // null.
    target.noFaceLayout = source.findViewById(R.id.face_magic_no_face_layout);
  }

  @Override
  public void unbind() {
    EditorFaceMagicPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind call throws and does not run the
    // clearing again.
    this.target = null;

    target.recyclerView = null;
    target.noFaceLayout = null;
  }
}
