/*
 * Puts five views of the face-magic dialog onto the presenter's fields: the close button, the
 * category tabs, the view pager, the empty tip and the loading view. Lookups for three of them are
 * marked required and two are marked optional. unbind clears all five and then refuses to run
 * again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.facemagic;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class FaceMagicDialogPresenter_ViewBinding implements Unbinder {
  public FaceMagicDialogPresenter target;

  @UiThread
  public FaceMagicDialogPresenter_ViewBinding(FaceMagicDialogPresenter target, View source) {
    this.target = target;

    // The view with id sticker_category_close lands in confirmBtn, so that button is the one the
    // presenter holds as its confirm control.
    target.confirmBtn = ViewFinder.findRequiredView(source, R.id.sticker_category_close, "field 'confirmBtn'");
    // categoryTab and categoryViewPager use the optional lookup, so the presenter must check them
    // for null before it uses them.
    target.categoryTab = ViewFinder.findOptionalViewAsType(source, R.id.sticker_category, "field 'categoryTab'", TabLayout.class);
    target.categoryViewPager = ViewFinder.findOptionalViewAsType(source, R.id.sticker_viewpager, "field 'categoryViewPager'", ViewPager.class);
    target.emptyTipTv = ViewFinder.findRequiredView(source, R.id.empty_tips, "field 'emptyTipTv'");
    target.loadingView = ViewFinder.findRequiredView(source, R.id.loading_icon_view, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    FaceMagicDialogPresenter target = this.target;
    // Nulling target first makes each binding usable for exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmBtn = null;
    target.categoryTab = null;
    target.categoryViewPager = null;
    target.emptyTipTv = null;
    target.loadingView = null;
  }
}
