/*
 * Gives EffectBeautyPresenter its add_video_beauty view, stored as beautyBtn, and routes clicks on
 * it to onBeautyBtnClick$app_internationalRelease with no arguments. unbind clears the field and
 * detaches the listener.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.effectbeauty;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class EffectBeautyPresenter_ViewBinding implements Unbinder {
  public EffectBeautyPresenter target;

  public View beautyBtnView;

  @UiThread
  public EffectBeautyPresenter_ViewBinding(final EffectBeautyPresenter target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.add_video_beauty, "method 'onBeautyBtnClick$app_internationalRelease'");
    target.beautyBtn = view;
    beautyBtnView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBeautyBtnClick$app_internationalRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EffectBeautyPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beautyBtn = null;

    // The presenter's beautyBtn was already nulled above, but beautyBtnView still points to the
    // same view, so the listener can still be removed here.
    beautyBtnView.setOnClickListener(null);
    beautyBtnView = null;
  }
}
