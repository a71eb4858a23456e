/*
 * Extends the base activity binding with a FrameLayout container and a back button. The parent
 * binds its own views before these fields are set. On unbind this class clears its own fields and
 * then hands over to the parent.
 */
package com.kwai.account;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.activity.BaseActivity_ViewBinding;
import com.zone.max.R;

import unnamed.ViewFinder;

public final class InternationalLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  public InternationalLoginActivity target;

  @UiThread
  public InternationalLoginActivity_ViewBinding(InternationalLoginActivity target, View source) {
    // Parent bindings must be in place before the subclass fields, because unbind releases them in
    // the reverse order.
    super(target, source);

    this.target = target;

    target.container = ViewFinder.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.backBtn = ViewFinder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
  }

  @Override
  public void unbind() {
    InternationalLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.backBtn = null;

    // Called last, so the parent is released only after this class has passed its own once-only
    // check and cleared its fields.
    super.unbind();
  }
}
