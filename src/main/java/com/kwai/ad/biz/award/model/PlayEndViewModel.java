/*
 * Drives the end card shown after playback. Play end reports event 531 and then dispatches 2
 * followed by 0, but only when play info is set; reset dispatches 1. Ad clicks and landing-page
 * opens go through the shared AppStatHelper and then notify the download item cached under
 * cacheKey. Both do nothing while playInfo is null.
 */
package com.kwai.ad.biz.award.model;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.kwai.ad.framework.model.AdWrapper;

import unnamed.AdLandingPageHelper;
import unnamed.AdLogReporter;
import unnamed.AppPackageManager;
import unnamed.AppStatHelper;
import unnamed.AwardStateListener;
import unnamed.AwardStateListenerDefaults;
import unnamed.AwardVideoInfo;
import unnamed.DownloadItem;
import unnamed.NullSafe;

public class PlayEndViewModel extends AwardVideoViewModel implements AwardStateListener {
  @Nullable
  public AwardVideoInfo playInfo;

  public final AppStatHelper adHandler;
  public String cacheKey;

  public PlayEndViewModel(AppStatHelper adHandler, String cacheKey) {
    this.adHandler = adHandler;
    this.cacheKey = cacheKey;
  }

  public void setPlayInfo(@Nullable AwardVideoInfo playInfo) {
    this.playInfo = playInfo;
  }

  @Override
  public Object getStateData(int state) {
    // States 2 and 3 carry playInfo; any other state carries null.
    if (state == 2) {
      return playInfo;
    }
    if (state == 3) {
      return playInfo;
    }
    return super.getStateData(state);
  }

  @Override
  public void onReset() {
    dispatchState(1);
  }

  @Override
  public void onPlayEnd() {
    // Without play info, play end produces neither the log event nor any state.
    if (playInfo == null) {
      return;
    }
    AdLogReporter.getInstance()
        .newEvent(531, playInfo.getAdWrapper().getAdLogWrapper())
        .report();
    // 2 is dispatched before 0, so subscribers receive the payload-bearing state first.
    dispatchState(2);
    dispatchState(0);
  }

  public void performAdAction(int from, Activity activity) {
    if (playInfo == null) {
      return;
    }
    AdWrapper wrapper = playInfo.getAdWrapper();
    AppStatHelper.ActionOptions options = ((AppStatHelper.ActionOptions) null).create();
    options.setClicked(true);
    options.setFrom(from);
    adHandler.handleAdClick(wrapper, activity, options);
    // The cached download item hears of the click only after the AppStatHelper has handled it.
    NullSafe.ifNotNull(AppPackageManager.INSTANCE.getFromCache(cacheKey), DownloadItem::onAdClicked);
  }

  public void openDetailPage(int from, Activity activity) {
    if (playInfo == null) {
      return;
    }
    AdLandingPageHelper.open(playInfo.getAdWrapper(), from, activity, adHandler);
    // The landing-page path notifies the download item with the same click callback as
    // performAdAction.
    NullSafe.ifNotNull(AppPackageManager.INSTANCE.getFromCache(cacheKey), DownloadItem::onAdClicked);
  }

  @Override
  public void onPlayStart() {
    AwardStateListenerDefaults.onPlayStart(this);
  }

  @Override
  public void onPlayLoading() {
    AwardStateListenerDefaults.onPlayLoading(this);
  }

  @Override
  public void onPlayError() {
    AwardStateListenerDefaults.onPlayError(this);
  }

  @Override
  public void onDataFetching() {
    AwardStateListenerDefaults.onDataFetching(this);
  }

  @Override
  public void onDataFetched() {
    AwardStateListenerDefaults.onDataFetched(this);
  }

  @Override
  public void onDataError() {
    AwardStateListenerDefaults.onDataError(this);
  }
}
