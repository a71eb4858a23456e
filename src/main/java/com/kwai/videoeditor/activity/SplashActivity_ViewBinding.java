/*
 * Binds the optional loading TextView into SplashActivity, and unbind clears it again. Calling
 * unbind twice throws, because the target reference is dropped on the first call.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    // An optional lookup, so a layout without the view leaves the field null.
    target.tvLoading = ViewFinder.findOptionalViewAsType(source, R.id.splash_tv_loading, "field 'tvLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvLoading = null;

    super.unbind();
  }
}
