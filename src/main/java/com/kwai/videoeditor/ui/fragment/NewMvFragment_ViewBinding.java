/*
 * Fills nine view fields of NewMvFragment from its layout and nulls the same nine on unbind. None
 * of these views gets a listener here, so unbind only has to clear the fields. A second unbind
 * throws because target is cleared first.
 */
package com.kwai.videoeditor.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.vega.banner.BannerView;
import com.kwai.videoeditor.vega.search.SearchEntryView;

import unnamed.ViewFinder;

public final class NewMvFragment_ViewBinding implements Unbinder {
  public NewMvFragment target;

  @UiThread
  public NewMvFragment_ViewBinding(NewMvFragment target, View source) {
    this.target = target;

    // Each lookup passes the view id, a description naming the fragment field, and the class the
    // view is taken as; the field receives that typed view.
    target.appbar = ViewFinder.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.container = ViewFinder.findRequiredViewAsType(source, R.id.fragment_mv_container, "field 'container'", FrameLayout.class);
    target.searchView = ViewFinder.findRequiredViewAsType(source, R.id.search_entry_view, "field 'searchView'", SearchEntryView.class);
    // The error page's status text and button are bound as separate fields next to the error page
    // itself, so the fragment reaches them directly.
    target.globalErrorPage = ViewFinder.findRequiredViewAsType(source, R.id.main_global_error_page, "field 'globalErrorPage'", ConstraintLayout.class);
    target.globalLoadingAnimation = ViewFinder.findRequiredViewAsType(source, R.id.global_loading_animation, "field 'globalLoadingAnimation'", LottieAnimationView.class);
    target.mvContentPage = ViewFinder.findRequiredViewAsType(source, R.id.fragment_mv_content, "field 'mvContentPage'", LinearLayout.class);
    target.errorPageState = ViewFinder.findRequiredViewAsType(source, R.id.main_error_page_state, "field 'errorPageState'", TextView.class);
    target.errorPageButton = ViewFinder.findRequiredViewAsType(source, R.id.main_error_page_btn, "field 'errorPageButton'", TextView.class);
    target.banner = ViewFinder.findRequiredViewAsType(source, R.id.banner_view, "field 'banner'", BannerView.class);
  }

  @Override
  public void unbind() {
    NewMvFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The clearing order has no effect, since each line only drops a field reference.
    target.appbar = null;
    target.container = null;
    target.searchView = null;
    target.globalErrorPage = null;
    target.globalLoadingAnimation = null;
    target.mvContentPage = null;
    target.errorPageState = null;
    target.errorPageButton = null;
    target.banner = null;
  }
}
