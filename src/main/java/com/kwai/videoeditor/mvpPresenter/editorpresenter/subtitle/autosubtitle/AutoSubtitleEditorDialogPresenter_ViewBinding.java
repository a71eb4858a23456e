/*
 * Fills AutoSubtitleEditorDialogPresenter's button, list, switch, title and confirm fields with
 * views found by id under source, and unbind nulls the same fields. The constructor has to run
 * first because unbind reads the target it stores, and a second unbind throws because the first
 * one clears that target.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class AutoSubtitleEditorDialogPresenter_ViewBinding implements Unbinder {
  public AutoSubtitleEditorDialogPresenter target;

  @UiThread
  public AutoSubtitleEditorDialogPresenter_ViewBinding(AutoSubtitleEditorDialogPresenter target,
      View source) {
    this.target = target;

    target.cancelBtn = ViewFinder.findRequiredViewAsType(source, R.id.auto_subtitle_cancel_btn, "field 'cancelBtn'", Button.class);
    target.startDistinguishBtn = ViewFinder.findRequiredViewAsType(source, R.id.auto_subtitle_start_btn, "field 'startDistinguishBtn'", Button.class);
    target.autoSubtitleTypeRv = ViewFinder.findRequiredViewAsType(source, R.id.auto_subtitle_type_rv, "field 'autoSubtitleTypeRv'", RecyclerView.class);
    target.muteRecognitionSwitch = ViewFinder.findRequiredViewAsType(source, R.id.mute_recognition_switch, "field 'muteRecognitionSwitch'", Switch.class);
    target.clearEditedTextSwitch = ViewFinder.findRequiredViewAsType(source, R.id.clear_edited_text_switch, "field 'clearEditedTextSwitch'", Switch.class);
    target.exportTraditionalChineseSwitch = ViewFinder.findRequiredViewAsType(source, R.id.export_traditional_chinese_switch, "field 'exportTraditionalChineseSwitch'", Switch.class);
    // The title uses the optional lookup rather than the required one used for the six views
    // above.
    target.dialogTitle = ViewFinder.findOptionalViewAsType(source, R.id.title, "field 'dialogTitle'", TextView.class);
    // confirmBtn skips ViewFinder and uses the platform findViewById, which returns null when no
    // view with R.id.confirm is under source, so this field can end up null.
    target.confirmBtn = source.findViewById(R.id.confirm);
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared so the fields below can still be reset.
    AutoSubtitleEditorDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.startDistinguishBtn = null;
    target.autoSubtitleTypeRv = null;
    target.muteRecognitionSwitch = null;
    target.clearEditedTextSwitch = null;
    target.exportTraditionalChineseSwitch = null;
    target.dialogTitle = null;
    target.confirmBtn = null;
  }
}
