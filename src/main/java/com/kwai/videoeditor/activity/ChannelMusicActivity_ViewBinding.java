/*
 * Connects ChannelMusicActivity's three view fields to views found in the inflated layout and
 * routes clicks on the back button to onBackClick. The constructor fills the fields and keeps the
 * back view so that unbind can remove its listener. unbind then nulls everything and may run only
 * once.
 */
package com.kwai.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public class ChannelMusicActivity_ViewBinding extends BaseActivity_ViewBinding {

  public ChannelMusicActivity activity;

  public View backView;

  @UiThread
  public ChannelMusicActivity_ViewBinding(final ChannelMusicActivity activity, View view) {
    super(activity, view);
    this.activity = activity;
    View backButton = ViewFinder.findRequiredView(view, R.id.channel_back_iv, "field 'mChannelBack' and method 'onBackClick'");
    activity.mChannelBack = ViewFinder.castView(backButton,R.id.channel_back_iv,"field 'mChannelBack'", ImageView.class);
    // Kept so unbind can detach the listener from this same view.
    backView = backButton;
    backButton.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBackClick();
      }
    });
    activity.mChannelTitle = ViewFinder.findRequiredViewAsType(view, R.id.channel_title_tv, "field 'mChannelTitle'", TextView.class);
    activity.mChannelRecycler = ViewFinder.findRequiredViewAsType(view, R.id.channel_recycler, "field 'mChannelRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    final ChannelMusicActivity activity = this.activity;
    // A second unbind finds the activity already null and throws.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.activity = null;
      activity.mChannelBack = null;
      activity.mChannelTitle = null;
      activity.mChannelRecycler = null;
      backView.setOnClickListener(null);
      backView = null;
      super.unbind();
    }
  }
}
