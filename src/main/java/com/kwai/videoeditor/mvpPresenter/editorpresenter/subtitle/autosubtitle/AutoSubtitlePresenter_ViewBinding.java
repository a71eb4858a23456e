/*
 * Wires AutoSubtitlePresenter's entry button. The constructor finds it under source, stores it on
 * the presenter and in autoDistinguishView, and forwards its clicks to autoDistinguishClick.
 * unbind clears both references and the listener.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class AutoSubtitlePresenter_ViewBinding implements Unbinder {
  public AutoSubtitlePresenter target;

  /**
   * Kept by the binding itself so unbind can still reach the view to drop its listener after the
   * presenter field is nulled.
   */
  public View autoDistinguishView;

  @UiThread
  public AutoSubtitlePresenter_ViewBinding(final AutoSubtitlePresenter target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.auto_distinguish_btn, "field 'addDistionguishBtn' and method 'autoDistinguishClick'");
    target.addDistionguishBtn = view;
    autoDistinguishView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.autoDistinguishClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AutoSubtitlePresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDistionguishBtn = null;

    autoDistinguishView.setOnClickListener(null);
    autoDistinguishView = null;
  }
}
