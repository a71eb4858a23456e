/*
 * Connects FunctionGuideDialogFragment's guide pager, page indicator, confirm text and close
 * button to views in its layout, and clears those four fields on unbind. A second unbind throws
 * because target is already null.
 */
package com.kwai.videoeditor.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.viewpagerindicator.LinePageIndicator;

import unnamed.ViewFinder;

public final class FunctionGuideDialogFragment_ViewBinding implements Unbinder {
  public FunctionGuideDialogFragment target;

  @UiThread
  public FunctionGuideDialogFragment_ViewBinding(FunctionGuideDialogFragment target, View source) {
    this.target = target;

    target.guideViewPager = ViewFinder.findViewAsType(source, R.id.guide_dialog_viewPager, "field 'guideViewPager'", ViewPager.class);
    target.guideIndicator = ViewFinder.findViewAsType(source, R.id.guide_dialog_indicator, "field 'guideIndicator'", LinePageIndicator.class);
    target.guideConfirmText = ViewFinder.findViewAsType(source, R.id.guide_dialog_confirm, "field 'guideConfirmText'", TextView.class);
    // Taken with plain findViewById and no type check, so closeButton is null when the layout has
    // no close id.
    target.closeButton = source.findViewById(R.id.close);
  }

  @Override
  public void unbind() {
    FunctionGuideDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideViewPager = null;
    target.guideIndicator = null;
    target.guideConfirmText = null;
    target.closeButton = null;
  }
}
