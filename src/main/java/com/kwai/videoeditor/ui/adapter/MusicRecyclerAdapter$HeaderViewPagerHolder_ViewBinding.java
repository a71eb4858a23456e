/*
 * Wires the HeaderViewPagerHolder's pager, page indicator and six tab text views to views found in
 * the source layout, and clears them again on unbind. Each lookup checks both the id and the
 * widget type, and throws when the id is missing from the layout or the view has another type.
 * Once unbind has run, target is null and any later call throws.
 */
package com.kwai.videoeditor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwai.videoeditor.R;
import com.viewpagerindicator.CirclePageIndicator;

public class MusicRecyclerAdapter$HeaderViewPagerHolder_ViewBinding implements Unbinder {
  public MusicRecyclerAdapter.HeaderViewPagerHolder target;

  @UiThread
  public MusicRecyclerAdapter$HeaderViewPagerHolder_ViewBinding(
      MusicRecyclerAdapter.HeaderViewPagerHolder target, View source) {
    // The target is kept so that unbind can reach the same holder later.
    this.target = target;

    target.mViewPager =
        Utils.findRequiredViewAsType(source, R.id.music_channel_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator =
        Utils.findRequiredViewAsType(source, R.id.music_channel_indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mRecommend = Utils.findRequiredViewAsType(source, R.id.music_recommend_tv, "field 'mRecommend'", TextView.class);
    target.mDownloaded =
        Utils.findRequiredViewAsType(source, R.id.music_downloaded_tv, "field 'mDownloaded'", TextView.class);
    target.mLocal = Utils.findRequiredViewAsType(source, R.id.music_local_tv, "field 'mLocal'", TextView.class);
    target.mFavorite = Utils.findRequiredViewAsType(source, R.id.music_favorite_tv, "field 'mFavorite'", TextView.class);
    target.mKwaiFavorite =
        Utils.findRequiredViewAsType(source, R.id.music_kwai_favorite, "field 'mKwaiFavorite'", TextView.class);
    target.mExtraVideoBGM =
        Utils.findRequiredViewAsType(source, R.id.tv_extract_video_bgm, "field 'mExtraVideoBGM'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.HeaderViewPagerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the holder keeps no view references
    // after unbind.
    target.mViewPager = null;
    target.mIndicator = null;
    target.mRecommend = null;
    target.mDownloaded = null;
    target.mLocal = null;
    target.mFavorite = null;
    target.mKwaiFavorite = null;
    target.mExtraVideoBGM = null;
  }
}
