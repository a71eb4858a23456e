/*
 * Connects the batch text-to-speech presenter to its views. The speaker panel and switch go into
 * presenter fields. The start-compose and back buttons get click listeners that call the
 * presenter, and these views are kept here so unbind can detach them. unbind throws if the
 * bindings were already cleared.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class TextBatchTTsPresenter_ViewBinding implements Unbinder {
  public TextBatchTTsPresenter target;

  public View viewStartCompose;

  public View viewBack;

  @UiThread
  public TextBatchTTsPresenter_ViewBinding(final TextBatchTTsPresenter target, View source) {
    this.target = target;

    target.speakersRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.speakers_common_panel, "field 'speakersRecyclerView'", CommonPickPanel.class);
    target.ttsSwitch = ViewFinder.findRequiredViewAsType(source, R.id.sw_show_in_preview, "field 'ttsSwitch'", Switch.class);
    View view;
    view = ViewFinder.findRequiredView(source, R.id.tts_start_btn, "method 'clickStartComposeButton'");
    viewStartCompose = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        // clickStartComposeButton takes no argument, so the clicked view is dropped here, while
        // back below receives it.
        target.clickStartComposeButton();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.batch_text_tts_back, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  public void unbind() {
    TextBatchTTsPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first marks the binding as cleared; the listener fields are still set, so
    // detaching below can proceed.
    this.target = null;

    target.speakersRecyclerView = null;
    target.ttsSwitch = null;

    viewStartCompose.setOnClickListener(null);
    viewStartCompose = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
