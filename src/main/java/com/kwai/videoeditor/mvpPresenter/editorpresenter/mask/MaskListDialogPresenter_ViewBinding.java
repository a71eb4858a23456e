/*
 * Puts the mask dialog's title, reverse check box, pick panel, seek bar and seek bar container
 * onto the presenter. It also routes clicks on the confirm view to onConfirm. The confirm view is
 * kept in confirmBtn so unbind can remove its listener. unbind nulls every bound field and can run
 * only once.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.mask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar;
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel;

import unnamed.ViewFinder;
import unnamed.ClickListener;

public final class MaskListDialogPresenter_ViewBinding implements Unbinder {
  public MaskListDialogPresenter target;

  public View confirmBtn;

  @UiThread
  public MaskListDialogPresenter_ViewBinding(final MaskListDialogPresenter target, View source) {
    this.target = target;

    target.dialogTitle = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    // reverseCheckBox, seekbar and seekbarLayout use the optional lookup and may be null in
    // layouts that lack those ids.
    target.reverseCheckBox = ViewFinder.findOptionalViewAsType(source, R.id.checkbox, "field 'reverseCheckBox'", CheckBox.class);
    // The field named recyclerView receives a CommonPickPanel, because the lookup casts to that
    // type.
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.mask_common_panel, "field 'recyclerView'", CommonPickPanel.class);
    target.seekbar = ViewFinder.findOptionalViewAsType(source, R.id.mask_seekbar, "field 'seekbar'", FloatTipsSeekbar.class);
    target.seekbarLayout = ViewFinder.findOptionalViewAsType(source, R.id.seekbar_viewgroup, "field 'seekbarLayout'", ViewGroup.class);
    // Only a method is named, so this view reaches the presenter only through the click callback.
    View view = ViewFinder.findRequiredView(source, R.id.confirm, "method 'onConfirm'");
    confirmBtn = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on, so onConfirm gets the confirm view itself as its
        // argument.
        target.onConfirm(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MaskListDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.reverseCheckBox = null;
    target.recyclerView = null;
    target.seekbar = null;
    target.seekbarLayout = null;

    // Removing the listener drops the captured presenter from the view before the binding forgets
    // it.
    confirmBtn.setOnClickListener(null);
    confirmBtn = null;
  }
}
