/*
 * Holds the current video info for the ad-info UI and turns controller callbacks into numeric
 * states. Play start dispatches 1, reset and play end dispatch 2, and a fetch dispatches 5 only
 * once info is set. Every dispatched state carries playInfo as its payload. Opening the landing
 * page and handling an ad click both go through the shared AppStatHelper, and both do nothing
 * while playInfo is null.
 */
package com.kwai.ad.biz.award.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.ad.framework.model.AdWrapper;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

import unnamed.AdLandingPageHelper;
import unnamed.AppStatHelper;
import unnamed.AwardStateListener;
import unnamed.AwardStateListenerDefaults;
import unnamed.AwardVideoInfo;

public class AdInfoViewModel extends AwardVideoViewModel implements AwardStateListener {
  @Nullable
  public AwardVideoInfo playInfo;

  public final AppStatHelper adHandler;

  public AdInfoViewModel(AppStatHelper adHandler) {
    this.adHandler = adHandler;
  }

  public void setPlayInfo(@NonNull AwardVideoInfo playInfo) {
    this.playInfo = playInfo;
  }

  /**
   * true dispatches 1; false dispatches 0. Only onPlayStart calls this here, always with true.
   */
  public final void setPlayingState(boolean isShown) {
    if (isShown) {
      dispatchState(1);
    } else {
      dispatchState(0);
    }
  }

  @Override
  public void onPlayStart() {
    setPlayingState(true);
  }

  @Override
  public void onReset() {
    setPausedState(false);
  }

  @Override
  public void onPlayEnd() {
    setPausedState(false);
  }

  /**
   * true dispatches 3; false dispatches 2. The callbacks here only pass false.
   */
  public final void setPausedState(boolean isPausedByUser) {
    if (isPausedByUser) {
      dispatchState(3);
    } else {
      dispatchState(2);
    }
  }

  /**
   * The state number is ignored: every event from this model carries playInfo, which may be null.
   */
  @Override
  public Object getStateData(int state) {
    return playInfo;
  }

  /**
   * A no-op until setPlayInfo has been called.
   */
  public void openDetailPage(int from, RxFragmentActivity activity) {
    if (playInfo == null) {
      return;
    }
    AdLandingPageHelper.open(playInfo.getAdWrapper(), from, activity, adHandler);
  }

  public void performAdAction(int from, RxFragmentActivity activity) {
    if (playInfo == null) {
      return;
    }
    AdWrapper wrapper = playInfo.getAdWrapper();
    AppStatHelper.ActionOptions options = ((AppStatHelper.ActionOptions) null).create();
    options.setClicked(true);
    options.setFrom(from);
    adHandler.handleAdClick(wrapper, activity, options);
  }

  @Override
  public void onDataError() {
    AwardStateListenerDefaults.onDataError(this);
  }

  /**
   * With no info yet set, a fetch produces no event from this model.
   */
  @Override
  public void onDataFetched() {
    if (playInfo != null) {
      dispatchState(5);
    }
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
}
