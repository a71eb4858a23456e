/*
 * Binds the fragment's profile root view from the source view and clears it in unbind. The
 * required lookup fails if the id is absent. A second unbind throws, because the first one nulls
 * target.
 */
package com.kwai.videoeditor.vega.profile;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class NewProfileFragment_ViewBinding implements Unbinder {
  public NewProfileFragment target;

  @UiThread
  public NewProfileFragment_ViewBinding(NewProfileFragment target, View source) {
    this.target = target;

    target.mProfileRootView = ViewFinder.findRequiredView(source, R.id.profile_root_view, "field 'mProfileRootView'");
  }

  @Override
  public void unbind() {
    NewProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileRootView = null;
  }
}
