/*
 * Binds the optional empty layout for every BaseActivity, and serves as the superclass that the
 * per-activity bindings chain to in their constructors and unbind.
 */
package com.kwai.videoeditor.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.EmptyLayout;

import unnamed.ViewFinder;

public class BaseActivity_ViewBinding implements Unbinder {
  public BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // Optional lookup: when the layout lacks empty_layout_common, the field is left null, which
    // BaseActivity's showError and hideEmptyState check for.
    target.mEmptyLayout = ViewFinder.findOptionalViewAsType(source, R.id.empty_layout_common, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Clearing target makes a repeated unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyLayout = null;
  }
}
