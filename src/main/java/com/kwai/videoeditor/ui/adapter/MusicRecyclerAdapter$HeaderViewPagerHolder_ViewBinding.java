package com.kwai.videoeditor.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.a3;

public class MusicRecyclerAdapter$HeaderViewPagerHolder_ViewBinding implements Unbinder {
  public MusicRecyclerAdapter.HeaderViewPagerHolder target;

  @UiThread
  public MusicRecyclerAdapter$HeaderViewPagerHolder_ViewBinding(
      MusicRecyclerAdapter.HeaderViewPagerHolder target, View source) {
    this.target = target;

    target.mViewPager =
        a3.c(source, R.id.music_channel_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator =
        a3.c(source, R.id.music_channel_indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mRecommend = a3.c(source, R.id.music_recommend_tv, "field 'mRecommend'", TextView.class);
    target.mDownloaded =
        a3.c(source, R.id.music_downloaded_tv, "field 'mDownloaded'", TextView.class);
    target.mLocal = a3.c(source, R.id.music_local_tv, "field 'mLocal'", TextView.class);
    target.mFavorite = a3.c(source, R.id.music_favorite_tv, "field 'mFavorite'", TextView.class);
    target.mKwaiFavorite =
        a3.c(source, R.id.music_kwai_favorite, "field 'mKwaiFavorite'", TextView.class);
    target.mExtraVideoBGM =
        a3.c(source, R.id.tv_extract_video_bgm, "field 'mExtraVideoBGM'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicRecyclerAdapter.HeaderViewPagerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before the fields, so any repeated `unbind()` throws instead of
    // clearing twice.
    this.target = null;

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
