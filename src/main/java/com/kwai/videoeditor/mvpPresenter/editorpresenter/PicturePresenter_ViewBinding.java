/*
 * Binds four views found by id under source into a PicturePresenter's fields and clears them again
 * in unbind. No listeners are installed, so unbinding only nulls fields. Calling unbind a second
 * time throws IllegalStateException.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout;

import unnamed.ViewFinder;

public final class PicturePresenter_ViewBinding implements Unbinder {
  public PicturePresenter target;

  @UiThread
  public PicturePresenter_ViewBinding(PicturePresenter target, View source) {
    this.target = target;

    // fillLayout and allApply are taken as plain View with no cast. The text view and the
    // EditorPreviewLayout are requested with a specific type through findRequiredViewAsType.
    target.fillLayout = ViewFinder.findRequiredView(source, R.id.preview_picture_fill_layout, "field 'fillLayout'");
    target.autoFitTextView = ViewFinder.findRequiredViewAsType(source, R.id.editor_preview_picture_fill_type, "field 'autoFitTextView'", TextView.class);
    target.allApply = ViewFinder.findRequiredView(source, R.id.editor_preview_picture_fill_apply_all, "field 'allApply'");
    target.previewContainer = ViewFinder.findRequiredViewAsType(source, R.id.preview_operation_view_container, "field 'previewContainer'", EditorPreviewLayout.class);
  }

  @Override
  public void unbind() {
    PicturePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fillLayout = null;
    target.autoFitTextView = null;
    target.allApply = null;
    target.previewContainer = null;
  }
}
