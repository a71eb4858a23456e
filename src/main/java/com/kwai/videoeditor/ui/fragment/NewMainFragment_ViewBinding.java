/*
 * Binds NewMainFragment's tabMainLayout to the main_home_layout view as a KwaiHomeLayout and nulls
 * that field on unbind. Calling unbind twice throws, because the first call clears target.
 */
package com.kwai.videoeditor.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.KwaiHomeLayout;

import unnamed.ViewFinder;

public final class NewMainFragment_ViewBinding implements Unbinder {
  public NewMainFragment target;

  @UiThread
  public NewMainFragment_ViewBinding(NewMainFragment target, View source) {
    this.target = target;

    target.tabMainLayout = ViewFinder.findRequiredViewAsType(source, R.id.main_home_layout, "field 'tabMainLayout'", KwaiHomeLayout.class);
  }

  @Override
  public void unbind() {
    NewMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMainLayout = null;
  }
}
