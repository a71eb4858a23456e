/*
 * Binds StartCreateActivity's container and slide indicator with optional lookups, so a layout
 * without either view leaves that field null. unbind drops the target reference first and then
 * nulls both fields. A second unbind call throws instead of touching a detached activity.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.SlideViewIndicator;

import unnamed.ViewFinder;

public final class StartCreateActivity_ViewBinding extends BaseActivity_ViewBinding {
  public StartCreateActivity target;

  @UiThread
  public StartCreateActivity_ViewBinding(StartCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.containerLayout = ViewFinder.findOptionalViewAsType(source, R.id.create_container, "field 'containerLayout'", FrameLayout.class);
    target.slideIndicator = ViewFinder.findOptionalViewAsType(source, R.id.create_view_indicator, "field 'slideIndicator'", SlideViewIndicator.class);
  }

  @Override
  public void unbind() {
    StartCreateActivity target = this.target;
    // target is nulled on the first unbind, so this check turns any repeat call into an exception.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.containerLayout = null;
    target.slideIndicator = null;

    super.unbind();
  }
}
