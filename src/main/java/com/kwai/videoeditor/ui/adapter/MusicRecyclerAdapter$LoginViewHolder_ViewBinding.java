/*
 * Looks up go_kwai_login in the source view as a Button for LoginViewHolder.loginButton, and
 * clears that field on unbind.
 */
package com.kwai.videoeditor.ui.adapter;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import butterknife.internal.Utils;

public class MusicRecyclerAdapter$LoginViewHolder_ViewBinding implements Unbinder {
  public MusicRecyclerAdapter.LoginViewHolder target;

  @UiThread
  public MusicRecyclerAdapter$LoginViewHolder_ViewBinding(
      MusicRecyclerAdapter.LoginViewHolder target, View source) {
    this.target = target;

    target.loginButton = Utils.findRequiredViewAsType(source, R.id.go_kwai_login, "field 'loginButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.LoginViewHolder target = this.target;
    // target is read and nulled before the field is cleared, so any second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginButton = null;
  }
}
