/*
 * Binds the ad splash's video view, image view, skip button and bottom logo from the inflated
 * layout into the activity's fields; unbind clears them.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ViewFinder;

public class AdSplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  public AdSplashActivity adSplashTarget;

  @UiThread
  public AdSplashActivity_ViewBinding(AdSplashActivity adSplashTarget, View source) {
    // The base binding handles the optional empty layout before the four fields of this class are
    // assigned.
    super(adSplashTarget, source);

    this.adSplashTarget = adSplashTarget;

    adSplashTarget.mAdSplashVideoView = ViewFinder.findRequiredViewAsType(source, R.id.ad_previewer, "field 'mAdSplashVideoView'", PreviewTextureView.class);
    adSplashTarget.mAdSplashImageView = ViewFinder.findRequiredViewAsType(source, R.id.ad_image_view, "field 'mAdSplashImageView'", ImageView.class);
    adSplashTarget.mNextStepButton = ViewFinder.findRequiredViewAsType(source, R.id.next_step, "field 'mNextStepButton'", Button.class);
    adSplashTarget.mBottomLogo = ViewFinder.findRequiredView(source, R.id.bottom_logo, "field 'mBottomLogo'");
  }

  @Override
  public void unbind() {
    AdSplashActivity adSplashTarget = this.adSplashTarget;
    // A second unbind throws, because the target reference has already been cleared.
    if (adSplashTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.adSplashTarget = null;

    adSplashTarget.mAdSplashVideoView = null;
    adSplashTarget.mAdSplashImageView = null;
    adSplashTarget.mNextStepButton = null;
    adSplashTarget.mBottomLogo = null;

    // The superclass then clears mEmptyLayout and its own target reference.
    super.unbind();
  }
}
