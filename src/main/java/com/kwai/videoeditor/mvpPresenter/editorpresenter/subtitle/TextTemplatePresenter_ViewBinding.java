/*
 * Binds the text template presenter's layout, text input and template picker widget, with no click
 * listeners. unbind nulls the three presenter fields and throws if it was already called.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText;
import com.kwai.videoeditor.widget.kypick.KyPickView;

import unnamed.ViewFinder;

public final class TextTemplatePresenter_ViewBinding implements Unbinder {
  public TextTemplatePresenter target;

  @UiThread
  public TextTemplatePresenter_ViewBinding(TextTemplatePresenter target, View source) {
    this.target = target;

    target.templateLayout = ViewFinder.findRequiredView(source, R.id.text_template_layout, "field 'templateLayout'");
    // The input id comes from com.zone.max.R in full, since the imported R here is the app's own.
    target.inputTextView = ViewFinder.findRequiredViewAsType(source, com.zone.max.R.id.input_edit_text, "field 'inputTextView'", ClearableEditText.class);
    // The picker must be a KyPickView, the same widget type used by the background template and
    // flower word bindings.
    target.templatePickWidget = ViewFinder.findRequiredViewAsType(source, R.id.text_template_widget, "field 'templatePickWidget'", KyPickView.class);
  }

  @Override
  public void unbind() {
    TextTemplatePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.templateLayout = null;
    target.inputTextView = null;
    target.templatePickWidget = null;
  }
}
