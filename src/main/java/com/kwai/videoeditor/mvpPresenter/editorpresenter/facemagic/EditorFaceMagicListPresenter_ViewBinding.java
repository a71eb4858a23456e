/*
 * Puts the view with id add_magic_face onto the presenter's addMagicFace field, and unbind takes
 * it off again. unbind works only once, because it clears target.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

public final class EditorFaceMagicListPresenter_ViewBinding implements Unbinder {
  public EditorFaceMagicListPresenter target;

  @UiThread
  public EditorFaceMagicListPresenter_ViewBinding(EditorFaceMagicListPresenter target,
      View source) {
    this.target = target;

    // findViewById returns null when the id is missing from source, so addMagicFace may be null.
    target.addMagicFace = source.findViewById(R.id.add_magic_face);
  }

  @Override
  public void unbind() {
    EditorFaceMagicListPresenter target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addMagicFace = null;
  }
}
