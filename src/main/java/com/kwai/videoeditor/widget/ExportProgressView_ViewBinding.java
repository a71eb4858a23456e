/*
 * Binds the export progress view's Lottie animation and its text label from the source view,
 * failing if either id is missing or has the wrong type. unbind nulls both fields and throws if
 * run a second time, because target is cleared on the first call.
 */
package com.kwai.videoeditor.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public final class ExportProgressView_ViewBinding implements Unbinder {
  public ExportProgressView target;

  @UiThread
  public ExportProgressView_ViewBinding(ExportProgressView target, View source) {
    this.target = target;

    target.mProgress = ViewFinder.findRequiredViewAsType(source, R.id.progress_animation, "field 'mProgress'", LottieAnimationView.class);
    target.mText = ViewFinder.findRequiredViewAsType(source, R.id.progress_text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    ExportProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mText = null;
  }
}
