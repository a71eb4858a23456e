/*
 * Binds and releases the BindingViewHolder's one view. The constructor finds go_bind_kwai in the
 * source view as a RelativeLayout and stores it in bindingButton, and unbind clears that field
 * again.
 */
package com.kwai.videoeditor.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwai.videoeditor.R;

public class MusicRecyclerAdapter$BindingViewHolder_ViewBinding implements Unbinder {
  public MusicRecyclerAdapter.BindingViewHolder target;

  @UiThread
  public MusicRecyclerAdapter$BindingViewHolder_ViewBinding(
      MusicRecyclerAdapter.BindingViewHolder target, View source) {
    this.target = target;

    target.bindingButton =
        Utils.findRequiredViewAsType(source, R.id.go_bind_kwai, "field 'bindingButton'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.BindingViewHolder target = this.target;
    // target is nulled before the field is cleared, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindingButton = null;
  }
}
