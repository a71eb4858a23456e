/*
 * Binds the flower word presenter's layout, text input and picker widget by id, with no listeners.
 * unbind nulls the three presenter fields and throws if the target has already been cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.customeditorview.ClearableEditText;
import com.kwai.videoeditor.widget.kypick.KyPickView;

import unnamed.ViewFinder;

public final class TextFlowerWordPresenter_ViewBinding implements Unbinder {
  public TextFlowerWordPresenter target;

  @UiThread
  public TextFlowerWordPresenter_ViewBinding(TextFlowerWordPresenter target, View source) {
    this.target = target;

    // The same layout id is also bound by the tab presenter's binding, so both presenters refer to
    // one view when built from the same source.
    target.flowerWordLayout = ViewFinder.findRequiredView(source, R.id.text_flowerword_layout, "field 'flowerWordLayout'");
    // Here the import is the app's R, so the input id is named through com.zone.max.R in full, the
    // reverse of the background template binding.
    target.inputTextView = ViewFinder.findRequiredViewAsType(source, com.zone.max.R.id.input_edit_text, "field 'inputTextView'", ClearableEditText.class);
    target.flowerWordPickWidget = ViewFinder.findRequiredViewAsType(source, R.id.subtitle_pick_widget, "field 'flowerWordPickWidget'", KyPickView.class);
  }

  @Override
  public void unbind() {
    TextFlowerWordPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowerWordLayout = null;
    target.inputTextView = null;
    target.flowerWordPickWidget = null;
  }
}
