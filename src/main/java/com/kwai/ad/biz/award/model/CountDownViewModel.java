/*
 * Runs the reward countdown. totalDuration is the whole seconds of the shorter of video length and
 * maximum play length, and elapsedSeconds rises once per unpaused tick. Each tick dispatches 3
 * with the remaining seconds, and dispatches 1 once before that. State 2 is dispatched when
 * remaining reaches zero, when play ends, or when the advertised app is already installed. User
 * pause and activity pause each block resuming until both clear. handleFinish reports either a
 * full finish (state 5) or a skip attempt (state 4), and it signals the reward to the cached
 * download item once the countdown is finished.
 */
package com.kwai.ad.biz.award.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle3.android.ActivityEvent;
import com.velbeno.utility.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.AdLogEvent;
import unnamed.AdLogReporter;
import unnamed.AdLogWrapper;
import unnamed.AdMillisecondTimer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppInstallUtils;
import unnamed.AppPackageManager;
import unnamed.AwardRequestParams;
import unnamed.AwardStateListener;
import unnamed.AwardStateListenerDefaults;
import unnamed.AwardVideoInfo;
import io.reactivex.disposables.Disposable;
import unnamed.DownloadItem;
import unnamed.ErrorHandlers;
import unnamed.NullSafe;
import io.reactivex.Observable;
import unnamed.RxUtils;

public class CountDownViewModel extends AwardVideoViewModel implements AwardStateListener {
  @Nullable
  public AwardVideoInfo playInfo;
  public Disposable tickSubscription;
  public Disposable lifecycleSubscription;
  /**
   * Whole seconds; 0 until bindPlayInfo computes it.
   */
  public int totalDuration;
  public int elapsedSeconds;
  /**
   * 0 means the timer never started; startTimer sets it to the current time in milliseconds.
   */
  public long startTime = 0L;
  /**
   * While true, timer ticks are ignored and elapsedSeconds does not advance.
   */
  public boolean timerPaused = false;
  public boolean thresholdReached = false;
  public boolean paused;
  public boolean activityPaused;
  public final String cacheKey;

  public CountDownViewModel(AwardRequestParams params, String extraTag, String cacheKey) {
    this.cacheKey = cacheKey;
  }

  public void bindPlayInfo(@NonNull AwardVideoInfo playInfo) {
    this.playInfo = playInfo;
    computeDuration();
  }

  /**
   * States 3 and 4 carry the remaining seconds; every other state carries the base payload, null.
   */
  @Override
  public Object getStateData(int state) {
    if (state == 4) {
      return getElapsedRemaining();
    }
    if (state == 3) {
      return getElapsedRemaining();
    }
    return super.getStateData(state);
  }

  @Override
  public void onPlayError() {
    // Only freezes ticking; elapsedSeconds is kept, so a later tryResume continues from the same
    // count.
    pauseCountDown();
    dispatchState(2);
  }

  @Override
  public void onReset() {
    dispatchState(2);
  }

  @Override
  public void onDataError() {
    dispatchState(2);
  }

  @Override
  public void onPlayEnd() {
    // Stop ticking and treat the elapsed time as the whole countdown.
    RxUtils.dispose(tickSubscription);
    // For example, ending at elapsed 12 of 20 sets totalDuration to 12, so the remaining time
    // becomes 0 and isFinished becomes true.
    totalDuration = elapsedSeconds;
    dispatchState(2);
  }

  public final void computeDuration() {
    if (playInfo == null) {
      return;
    }
    // Integer division truncates. For a 30500 ms video capped at 20000 ms, min gives 20000, which
    // is 20 seconds; a 15900 ms video gives 15.
    totalDuration = (int) (Math.min(playInfo.getVideoDurationMs(), playInfo.getMaxPlayDurationMs()) / 1000L);
  }

  public final void checkResumeCondition() {
    // Ends the countdown early once the ad's app is installed.
    if ((playInfo != null) && playInfo.isAppAd()) {
      // An empty package name skips the check. An installed app gets the same treatment as a play
      // end: remaining becomes 0.
      if (!TextUtils.isEmpty(playInfo.getPackageName()) && AppInstallUtils.isInstalled(
          AppPackageManager.requireContext(), playInfo.getPackageName())) {
        totalDuration = elapsedSeconds;
        RxUtils.dispose(tickSubscription);
        dispatchState(2);
      }
    }
  }

  public void reportPlayingDuration() {
    // The duration is the milliseconds since startTime, reported with reason 69.
    reportAdLog(141, System.currentTimeMillis() - startTime, 69);
  }

  public final boolean isNotStarted() {
    return startTime <= 0L;
  }

  public AdLogWrapper getLogWrapper() {
    return playInfo != null && playInfo.getAdWrapper() != null
        ? playInfo.getAdWrapper().getAdLogWrapper() : null;
  }

  @Override
  public void onCleared() {
    super.onCleared();
    RxUtils.dispose(tickSubscription);
    RxUtils.dispose(lifecycleSubscription);
  }

  public final int getElapsedRemaining() {
    // For example, total 20 with 5 elapsed gives 15. Setting totalDuration to elapsedSeconds makes
    // this 0.
    return totalDuration - elapsedSeconds;
  }

  public final void reportPlayEnd() {
    // A timer that never started reports a duration of 0. Status -1 leaves reasonType untouched.
    reportAdLog(160, isNotStarted() ? 0L : System.currentTimeMillis() - startTime, -1);
    clearTimerView();
  }

  public final boolean isFinished() {
    // Without play info this is false even when both counts are 0, e.g. before bindPlayInfo.
    return playInfo != null && elapsedSeconds >= totalDuration;
  }

  public final void pauseCountDown() {
    timerPaused = true;
  }

  public final void reportCountDownClick() {
    if (playInfo == null) {
      return;
    }
    // Event 140 is reported with reason 16. There is no check on the ad wrapper, so it must be
    // non-null.
    AdLogEvent logEvent = AdLogReporter.getInstance()
        .newEvent(140, playInfo.getAdWrapper().getAdLogWrapper());
    logEvent.withPackage((adPackage) -> adPackage.clientParams.reasonType = 16);
    logEvent.report();
  }

  public final void tryResume() {
    // Resumes only when neither the user nor the activity lifecycle holds a pause.
    if (paused || activityPaused) {
      return;
    }
    timerPaused = false;
  }

  public final void clearTimerView() {
    if (playInfo == null) {
      return;
    }
  }

  public final void startTimer() {
    // Any earlier tick stream is disposed, so restarting never leaves two timers counting.
    RxUtils.dispose(tickSubscription);
    thresholdReached = false;
    startTime = System.currentTimeMillis();
    tickSubscription =  AdMillisecondTimer.intervalRange(0L,
        Integer.MAX_VALUE, 0L, 1L, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Long tick) -> {
          // Paused ticks are dropped, so elapsed time counts only unpaused seconds.
          if (timerPaused) {
            return;
          }
          // For example, with total 20, the 20th counted tick leaves 0 remaining; it dispatches 2
          // and stops the stream.
          ++elapsedSeconds;
          int remaining = getElapsedRemaining();
          if (remaining <= 0) {
            dispatchState(2);
            RxUtils.dispose(tickSubscription);
          } else {
            // With an offset of 0 the threshold holds for any remaining value up to totalDuration.
            // State 1 therefore fires on the first counted tick, and the flag keeps it from
            // repeating.
            if (!thresholdReached && isWithinThreshold(remaining)) {
              thresholdReached = true;
              dispatchState(1);
            }
            dispatchState(3);
          }
        }, ErrorHandlers.DEFAULT);
  }

  public final boolean isWithinThreshold(int remaining) {
    return remaining <= totalDuration - 0;
  }

  /**
   * A skip request, a finished countdown, or a timer that never started reports a full finish (5).
   * Otherwise, e.g. back pressed at 5 of 20, it logs a skip attempt (4). The reward check below
   * runs in either branch.
   */
  public void handleFinish(boolean isFullscreenSkip) {
    if (isFullscreenSkip || isFinished() || isNotStarted()) {
      reportPlayEnd();
      dispatchState(5);
    } else {
      reportCountDownClick();
      dispatchState(4);
    }

    if (isFinished()) {
      NullSafe.ifNotNull(AppPackageManager.INSTANCE.getFromCache(cacheKey), DownloadItem::onRewardGranted);
    }
  }

  public void bindLifecycle(Observable<ActivityEvent> lifecycle) {
    // Replaces any earlier lifecycle subscription, so binding twice does not double-handle events.
    RxUtils.dispose(lifecycleSubscription);
    lifecycleSubscription = lifecycle.subscribe((@NonNull ActivityEvent event) -> {
      if (event == ActivityEvent.RESUME) {
        // The installed-app check runs before tryResume, so a countdown ended by installation
        // never resumes ticking.
        activityPaused = false;
        checkResumeCondition();
        tryResume();
      } else if (event == ActivityEvent.PAUSE) {
        activityPaused = true;
        pauseCountDown();
      }
    }, ErrorHandlers.DEFAULT);
  }

  public void setPaused(boolean paused) {
    // The user pause flag; clearing it resumes only if the activity is not paused too.
    this.paused = paused;
    if (paused) {
      pauseCountDown();
    } else {
      tryResume();
    }
  }

  @Override
  public void onPlayStart() {
    tryResume();
    // Only the first start dispatches 6 and starts the timer; later play starts just lift the
    // pause.
    if (isNotStarted()) {
      dispatchState(6);
      startTimer();
    }
    checkResumeCondition();
  }

  public final void reportAdLog(int event, long playedDuration, int status) {
    if (playInfo == null) {
      return;
    }
    AdLogWrapper wrapper = playInfo.getAdWrapper().getAdLogWrapper();
    wrapper.updateAdLog(adPackage -> {
      // A negative status, such as -1 from reportPlayEnd, leaves the existing reasonType
      // unchanged.
      if (status >= 0) {
        adPackage.clientParams.reasonType = status;
      }

      try {
        JSONObject extJson = new JSONObject();
        extJson.put("played_duration", playedDuration);
        // If building the JSON fails, the exception is swallowed and extraJson keeps its previous
        // value.
        adPackage.extraJson = extJson.toString();
      } catch (Exception ignored) {
      }
    });
    AdLogReporter.getInstance()
        .report(wrapper, event);
  }

  @Override
  public void onPlayLoading() {
    AwardStateListenerDefaults.onPlayLoading(this);
  }

  @Override
  public void onDataFetching() {
    AwardStateListenerDefaults.onDataFetching(this);
  }

  @Override
  public void onDataFetched() {
    AwardStateListenerDefaults.onDataFetched(this);
  }
}
