/*
 * Binds the background template presenter's text input and template picker, with no click
 * handling. unbind nulls both fields and throws on a second call.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText;
import com.kwai.videoeditor.widget.kypick.KyPickView;
import com.zone.max.R;

import unnamed.ViewFinder;

public final class TextBgTemplatePresenter_ViewBinding implements Unbinder {
  public TextBgTemplatePresenter target;

  @UiThread
  public TextBgTemplatePresenter_ViewBinding(TextBgTemplatePresenter target, View source) {
    this.target = target;

    // The imported R here is com.zone.max.R, so the input id comes from it. The picker id below
    // names com.kwai.videoeditor.R in full because that class is not imported in this file.
    target.inputTextView = ViewFinder.findRequiredViewAsType(source, R.id.input_edit_text, "field 'inputTextView'", ClearableEditText.class);
    target.bgTemplatePickWidget = ViewFinder.findRequiredViewAsType(source, com.kwai.videoeditor.R.id.subtitle_bg_template_widget, "field 'bgTemplatePickWidget'", KyPickView.class);
  }

  @Override
  public void unbind() {
    TextBgTemplatePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputTextView = null;
    target.bgTemplatePickWidget = null;
  }
}
