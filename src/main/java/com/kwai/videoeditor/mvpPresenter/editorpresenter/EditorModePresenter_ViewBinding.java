/*
 * Gives EditorModePresenter three bottom-area views, the edit menu tab bar, the edit guide text
 * and the bottom container, typed as LinearLayout, TextView and ViewGroup. unbind nulls the same
 * three fields. No click handling is wired here.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class EditorModePresenter_ViewBinding implements Unbinder {
  public EditorModePresenter target;

  @UiThread
  public EditorModePresenter_ViewBinding(EditorModePresenter target, View source) {
    this.target = target;

    // All three use the required finder, and the class argument sets the static type assigned to
    // each presenter field.
    target.bottomMenuTab = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_child_editmenu_bottom, "field 'bottomMenuTab'", LinearLayout.class);
    target.bottomEditGuide = ViewFinder.findRequiredViewAsType(source, R.id.actvity_editor_child_editor_guide, "field 'bottomEditGuide'", TextView.class);
    target.editActivityBottom = ViewFinder.findRequiredViewAsType(source, R.id.activity_editor_bottom, "field 'editActivityBottom'", ViewGroup.class);
  }

  /**
   * A repeated call throws before touching the presenter.
   */
  @Override
  public void unbind() {
    EditorModePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomMenuTab = null;
    target.bottomEditGuide = null;
    target.editActivityBottom = null;
  }
}
