/*
 * Binds the presenter's Facebook login button from a view tree when constructed and clears that
 * field on unbind; unbind may succeed only once per binding instance.
 */
package com.kwai.account;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zone.max.R;

import unnamed.ViewFinder;

public final class FacebookLoginPresenter_ViewBinding implements Unbinder {
  public FacebookLoginPresenter target;

  @UiThread
  public FacebookLoginPresenter_ViewBinding(FacebookLoginPresenter target, View source) {
    this.target = target;

    target.facebookBtn = ViewFinder.findRequiredView(source, R.id.facebook_login_btn, "field 'facebookBtn'");
  }

  @Override
  public void unbind() {
    FacebookLoginPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before clearing the view field, so a second unbind call throws at the check above
    // instead of quietly doing nothing.
    this.target = null;

    target.facebookBtn = null;
  }
}
