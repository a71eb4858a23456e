/*
 * Gives EditorStepPresenter an ImageView for the back-step control and clears it again in unbind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class EditorStepPresenter_ViewBinding implements Unbinder {
  public EditorStepPresenter target;

  @UiThread
  public EditorStepPresenter_ViewBinding(EditorStepPresenter target, View source) {
    this.target = target;

    // Optional lookup, so imgBackStep may be null. The same id also carries EditorPresenter's
    // clickMenuBackStep listener.
    target.imgBackStep = ViewFinder.findOptionalViewAsType(source, R.id.editor_menu_playerview_recall, "field 'imgBackStep'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditorStepPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBackStep = null;
  }
}
