/*
 * Runs on the UI thread after inflation. It stores the preview screen's views in the activity's
 * fields, and it routes clicks on the more, exit and preview views to onMoreClick, onExitClick and
 * onPreviewClick through ClickListener.doClick. The three clickable views are also kept in public
 * fields of this binding, so unbind can detach their listeners after the activity's view fields
 * are cleared. unbind can run once only; a second call throws because the target is already null.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.kwai.video.editorsdk2.PreviewTextureView;
import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class MainPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null once unbound; unbind relies on this to reject a repeated call.
   */
  public MainPreviewActivity target;

  public View viewMoreIv;

  public View viewPreviewView;

  public View viewExitIv;

  @UiThread
  public MainPreviewActivity_ViewBinding(final MainPreviewActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // This single lookup serves twice: it becomes the mMoreIv field (cast to ImageView) and it is
    // the click source.
    view = ViewFinder.findRequiredView(source, R.id.more_iv, "field 'mMoreIv' and method 'onMoreClick'");
    target.mMoreIv = ViewFinder.castView(view, R.id.more_iv, "field 'mMoreIv'", ImageView.class);
    viewMoreIv = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    target.mPreviewPlay = ViewFinder.findRequiredViewAsType(source, R.id.video_play, "field 'mPreviewPlay'", PreviewTextureView.class);
    target.mPlayImage = ViewFinder.findRequiredViewAsType(source, R.id.play_image, "field 'mPlayImage'", ImageView.class);
    target.mTimeTExt = ViewFinder.findRequiredViewAsType(source, R.id.timetext, "field 'mTimeTExt'", TextView.class);
    target.mSeerBar = ViewFinder.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeerBar'", SeekBar.class);
    view = ViewFinder.findRequiredView(source, R.id.exit_iv, "field 'mExitIv' and method 'onExitClick'");
    target.mExitIv = ViewFinder.castView(view, R.id.exit_iv, "field 'mExitIv'", ImageView.class);
    viewExitIv = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
    // The preview view only gets a click handler; no activity field holds it.
    view = ViewFinder.findRequiredView(source, R.id.preview_view, "method 'onPreviewClick'");
    viewPreviewView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviewClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMoreIv = null;
    target.mPreviewPlay = null;
    target.mPlayImage = null;
    target.mTimeTExt = null;
    target.mSeerBar = null;
    target.mExitIv = null;

    // Listeners are detached through the views kept here, because the activity's fields were
    // already set to null above.
    viewMoreIv.setOnClickListener(null);
    viewMoreIv = null;
    viewExitIv.setOnClickListener(null);
    viewExitIv = null;
    viewPreviewView.setOnClickListener(null);
    viewPreviewView = null;

    super.unbind();
  }
}
