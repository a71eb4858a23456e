/*
 * Hands EditorGuidePresenter five views from the editor screen, the optional guide overlay plus
 * the root, scroll view, cursor and add-subtitle button, and clears them again in unbind. No
 * listeners are attached, so unbind only nulls fields.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customguideview.GuideView;

import unnamed.ViewFinder;

public final class EditorGuidePresenter_ViewBinding implements Unbinder {
  public EditorGuidePresenter target;

  @UiThread
  public EditorGuidePresenter_ViewBinding(EditorGuidePresenter target, View source) {
    this.target = target;

    // firstGuideView uses the optional finder and may be null. The other four lookups use the
    // required finder.
    target.firstGuideView = ViewFinder.findOptionalViewAsType(source, R.id.ac_editor_guide, "field 'firstGuideView'", GuideView.class);
    target.editorRoot = ViewFinder.findRequiredView(source, R.id.activity_editor_root, "field 'editorRoot'");
    target.scrollView = ViewFinder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.cursorView = ViewFinder.findRequiredView(source, R.id.cursor, "field 'cursorView'");
    target.addSubtitleView = ViewFinder.findRequiredView(source, R.id.add_subtitle_btn, "field 'addSubtitleView'");
  }

  /**
   * With no listeners to detach, a second unbind only meets the IllegalStateException below; there
   * are no view fields to dereference.
   */
  @Override
  public void unbind() {
    EditorGuidePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstGuideView = null;
    target.editorRoot = null;
    target.scrollView = null;
    target.cursorView = null;
    target.addSubtitleView = null;
  }
}
