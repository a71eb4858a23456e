/*
 * Binds the presenter's Google login button from a view tree when constructed and clears that
 * field on unbind; unbind may succeed only once per binding instance.
 */
package com.kwai.account;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zone.max.R;

import unnamed.ViewFinder;

public final class GoogleLoginPresenter_ViewBinding implements Unbinder {
  public GoogleLoginPresenter target;

  @UiThread
  public GoogleLoginPresenter_ViewBinding(GoogleLoginPresenter target, View source) {
    this.target = target;

    target.googleBtn = ViewFinder.findRequiredView(source, R.id.google_login_btn, "field 'googleBtn'");
  }

  @Override
  public void unbind() {
    GoogleLoginPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any repeated unbind fails at the check above rather than clearing fields
    // twice.
    this.target = null;

    target.googleBtn = null;
  }
}
