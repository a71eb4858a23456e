/*
 * Binds the fragment's agreement TextView and settings button from its view tree. Unbind clears
 * both fields once; a repeated call throws.
 */
package com.kwai.account;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zone.max.R;

import unnamed.ViewFinder;

public final class InternationalLoginFragment_ViewBinding implements Unbinder {
  public InternationalLoginFragment target;

  @UiThread
  public InternationalLoginFragment_ViewBinding(InternationalLoginFragment target, View source) {
    this.target = target;

    target.loginAgreementTv = ViewFinder.findRequiredViewAsType(source, R.id.login_agreement_tv, "field 'loginAgreementTv'", TextView.class);
    target.settingBtn = ViewFinder.findRequiredView(source, R.id.setting_btn, "field 'settingBtn'");
  }

  @Override
  public void unbind() {
    InternationalLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind throws at the check above instead of clearing fields
    // that were already released.
    this.target = null;

    target.loginAgreementTv = null;
    target.settingBtn = null;
  }
}
