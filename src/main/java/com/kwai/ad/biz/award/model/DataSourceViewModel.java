/*
 * Loads the award video through a ResultModel fed with a remote and a cache source. Fetch results
 * are pushed to stateSubject as AwardVideoState values, separately from the numeric events. The
 * numeric events are 0 when fetching, 1 with playInfo when fetched, 3 on reset, 4 or 5 on error
 * depending on the stored failure, and 6 when the video starts. A loading flag drops fetch
 * requests while one is already in flight.
 */
package com.kwai.ad.biz.award.model;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.ad.biz.award.stateflow.AwardVideoState;

import io.reactivex.subjects.PublishSubject;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppPackageManager;
import unnamed.AwardRequestParams;
import unnamed.AwardStateListener;
import unnamed.AwardStateListenerDefaults;
import unnamed.AwardVideoInfo;
import unnamed.CacheDataSource;
import io.reactivex.disposables.Disposable;
import unnamed.DownloadItem;
import unnamed.NullSafe;
import unnamed.RemoteDataSource;
import unnamed.ResultModel;
import unnamed.RxUtils;
import unnamed.VideoUrlUtils;

public class DataSourceViewModel extends AwardVideoViewModel implements AwardStateListener {
  @Nullable
  public AwardVideoInfo playInfo;

  public final ResultModel dataLoader;
  public boolean loading;
  public Disposable fetchSubscription;
  /**
   * A separate stream from the inherited eventSubject; fetchData reports its outcomes here as
   * AwardVideoState values.
   */
  public final PublishSubject<AwardVideoState> stateSubject = PublishSubject.create();
  public final AwardRequestParams requestParams;
  public Throwable lastError = null;
  public final String cacheKey;

  public DataSourceViewModel(final AwardRequestParams params, String extraTag, String cacheKey) {
    // Must be assigned before the two create calls below, since both sources are built from it.
    this.requestParams = params;
    this.dataLoader = new ResultModel();
    this.dataLoader.addSource(createRemoteSource());
    this.dataLoader.addSource(createCacheSource());
    this.cacheKey = cacheKey;
  }

  @NonNull
  public final RemoteDataSource createRemoteSource() {
    return new RemoteDataSource(requestParams);
  }

  public final CacheDataSource createCacheSource() {
    return new CacheDataSource(requestParams);
  }

  public final boolean isValidResponse(final ResultModel.Response response) {
    // A response counts as valid only when it has a feed and the URL picked from it is an http or
    // https URL.
    return response != null && response.videoFeed != null
        && URLUtil.isNetworkUrl(VideoUrlUtils.pickUrl(response.videoFeed.mVideoUrls));
  }

  public void notifyVideoStarted() {
    // The cached download item is notified before state 6 is published.
    cancelPreload();
    dispatchState(6);
  }

  @Override
  public void onReset() {
    // Cancelling the in-flight fetch and clearing loading lets the next fetchData start a fresh
    // request.
    RxUtils.dispose(fetchSubscription);
    loading = false;
    playInfo = null;
    dispatchState(3);
  }

  @Override
  public void onDataFetching() {
    dispatchState(0);
    fetchData();
  }

  @Override
  public void onDataFetched() {
    dispatchState(1);
  }

  @Override
  public void onDataError() {
    // Only a thrown IOException yields 4. Any other exception, or a response rejected without an
    // exception (lastError null), yields 5.
    if (lastError instanceof IOException) {
      dispatchState(4);
    } else {
      dispatchState(5);
    }
    // Reset so the next failure is classified on its own.
    lastError = null;
  }

  @Nullable
  public AwardVideoInfo getPlayInfo() {
    return playInfo;
  }

  public PublishSubject<AwardVideoState> getStateSubject() {
    return stateSubject;
  }

  @Override
  public void onCleared() {
    super.onCleared();
    RxUtils.dispose(fetchSubscription);
  }

  public final void cancelPreload() {
    NullSafe.ifNotNull(AppPackageManager.INSTANCE.getFromCache(cacheKey), DownloadItem::onVideoPlayStart);
  }

  public final void fetchData() {
    // A repeated call while a request is pending is ignored, not queued.
    if (loading) {
      return;
    }
    loading = true;
    fetchSubscription = dataLoader.load()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((final ResultModel.Response response) -> {
          loading = false;
          // A response must be both marked successful and valid; otherwise DATA_ERROR is emitted
          // without setting lastError.
          if (response.success && isValidResponse(response)) {
            playInfo = new AwardVideoInfo(response.videoFeed);
            if (response.sourceType == 2) {
              playInfo.markFromCache();
            }
            getStateSubject().onNext(AwardVideoState.DATA_FETCHED);
          } else {
            getStateSubject().onNext(AwardVideoState.DATA_ERROR);
          }
        }, (Throwable error) -> {
          // Stored so onDataError can tell an IOException apart from other failures.
          lastError = error;
          loading = false;
          getStateSubject().onNext(AwardVideoState.DATA_ERROR);
        });
  }

  public void notifyFetching() {
    getStateSubject().onNext(AwardVideoState.DATA_FETCHING);
  }

  @Override
  public Object getStateData(final int state) {
    // Only state 1 carries playInfo, which may be null after a reset.
    if (state == 1) {
      return playInfo;
    }
    return super.getStateData(state);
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
  public void onPlayEnd() {
    AwardStateListenerDefaults.onPlayEnd(this);
  }
}
