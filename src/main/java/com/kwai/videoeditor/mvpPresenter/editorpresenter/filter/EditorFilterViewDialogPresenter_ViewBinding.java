/*
 * Puts the filter dialog's views onto the presenter. It also sends every checked-state change of
 * the apply-all check box to onApplyAllChecked$app_internationalRelease. The check box is held
 * twice, in the presenter's field and in this binding's applyAllView. Because of that, unbind can
 * still remove the listener after it has nulled the presenter's fields. The constructor must run
 * before unbind, and unbind may run only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.KwaiVideoSeekBar;

import unnamed.ViewFinder;

public final class EditorFilterViewDialogPresenter_ViewBinding implements Unbinder {
  public EditorFilterViewDialogPresenter target;

  /**
   * Holds the check box on the binding's side, so unbind can detach the listener without going
   * through the presenter.
   */
  public View applyAllView;

  @UiThread
  public EditorFilterViewDialogPresenter_ViewBinding(final EditorFilterViewDialogPresenter target,
      View source) {
    this.target = target;

    // The five optional lookups here may leave their fields null when source lacks the id.
    target.mRootView = ViewFinder.findOptionalViewAsType(source, R.id.editor_filter_dialog, "field 'mRootView'", ViewGroup.class);
    target.mSeekPanel = ViewFinder.findOptionalViewAsType(source, R.id.filter_value_seek_panel, "field 'mSeekPanel'", ViewGroup.class);
    target.mSeekTitle = ViewFinder.findOptionalViewAsType(source, R.id.tv_filter_seek_title, "field 'mSeekTitle'", TextView.class);
    target.mSeekValue = ViewFinder.findOptionalViewAsType(source, R.id.tv_filter_seek_value, "field 'mSeekValue'", TextView.class);
    target.mSeekBar = ViewFinder.findOptionalViewAsType(source, R.id.filter_value_seek_bar, "field 'mSeekBar'", KwaiVideoSeekBar.class);
    // The string names both the field and the method that this one view serves.
    View view = ViewFinder.findRequiredView(source, R.id.cb_filter_apply_all, "field 'mApplyAllCheckBox' and method 'onApplyAllChecked$app_internationalRelease'");
    // castView turns the same looked-up view into a CheckBox for the field, so the field and
    // applyAllView point at one object.
    target.mApplyAllCheckBox = ViewFinder.castView(view, R.id.cb_filter_apply_all, "field 'mApplyAllCheckBox'", CheckBox.class);
    applyAllView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The anonymous listener captures target, so the presenter stays reachable from the view
        // until the listener is removed.
        target.onApplyAllChecked$app_internationalRelease(isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    EditorFilterViewDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mSeekPanel = null;
    target.mSeekTitle = null;
    target.mSeekValue = null;
    target.mSeekBar = null;
    target.mApplyAllCheckBox = null;

    ((CompoundButton) applyAllView).setOnCheckedChangeListener(null);
    applyAllView = null;
  }
}
