/*
 * Runs on the UI thread after inflation, after the base binding's constructor. It looks up the
 * eight required views of the nickname screen, casts each one to its widget type and stores it in
 * the activity's fields. No click handlers are attached here.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public class ModifyNickNameActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ModifyNickNameActivity target;

  @UiThread
  public ModifyNickNameActivity_ViewBinding(ModifyNickNameActivity target, View source) {
    super(target, source);

    // Set only after the base constructor returns; this class defines no unbind of its own.
    this.target = target;

    target.mBackBtn = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_back, "field 'mBackBtn'", ImageView.class);
    target.mCountText = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_count, "field 'mCountText'", TextView.class);
    target.mClearBtn = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_clear, "field 'mClearBtn'", ImageView.class);
    target.mSaveBtn = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_save, "field 'mSaveBtn'", TextView.class);
    target.mEditText = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_edit, "field 'mEditText'", EditText.class);
    target.mErrorIcon = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_error_icon, "field 'mErrorIcon'", ImageView.class);
    target.mErrorText = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_error_text, "field 'mErrorText'", TextView.class);
    target.modifyNickNameTips = ViewFinder.findRequiredViewAsType(source, R.id.modify_nickname_tips, "field 'modifyNickNameTips'", TextView.class);
  }
}
