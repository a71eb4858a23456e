/*
 * Collects five share-sheet views into DefaultSharePresenter fields from one source view, with no
 * listeners, and unbind nulls each of the five fields.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.export;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zone.max.R;

import unnamed.ViewFinder;

public final class DefaultSharePresenter_ViewBinding implements Unbinder {
  public DefaultSharePresenter target;

  @UiThread
  public DefaultSharePresenter_ViewBinding(DefaultSharePresenter target, View source) {
    this.target = target;

    // Unqualified R in this file is the imported com.zone.max.R, so share_sheet_layout,
    // dialog_main_share_rl and default_share_layout resolve there. pop_cancel and
    // bottom_share_layout are read from com.kwai.videoeditor.R.
    target.sharePopView = ViewFinder.findOptionalViewAsType(source, R.id.share_sheet_layout, "field 'sharePopView'", ViewGroup.class);
    target.mainShareViewGroup = ViewFinder.findOptionalViewAsType(source, R.id.dialog_main_share_rl, "field 'mainShareViewGroup'", ViewGroup.class);
    // sharePopviewCancelBtn comes from findViewById and is null when the source has no view with
    // this id.
    target.sharePopviewCancelBtn = source.findViewById(com.kwai.videoeditor.R.id.pop_cancel);
    target.shareLayout = ViewFinder.findOptionalViewAsType(source, com.kwai.videoeditor.R.id.bottom_share_layout, "field 'shareLayout'", ViewGroup.class);
    target.defaultShareLayout = ViewFinder.findOptionalViewAsType(source, R.id.default_share_layout, "field 'defaultShareLayout'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DefaultSharePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sharePopView = null;
    target.mainShareViewGroup = null;
    target.sharePopviewCancelBtn = null;
    target.shareLayout = null;
    target.defaultShareLayout = null;
  }
}
