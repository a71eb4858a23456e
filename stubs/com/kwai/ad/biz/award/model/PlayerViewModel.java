// Stand-in for the ad SDK's award PlayerViewModel, whose video player is not served: it has no decoder, so it reports loading and start for a fetched video and never renders a frame.
package com.kwai.ad.biz.award.model;

import com.kwai.ad.biz.award.stateflow.AwardVideoState;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import unnamed.AwardStateListener;
import unnamed.AwardVideoInfo;
import unnamed.RxUtils;

/**
 * In this stub, onDataFetched emits PLAY_LOADING and then PLAY_START only when play info is set,
 * and no player stands behind those states. Pause and resume events only flip activityPaused, and
 * onReset clears the play info and the playing flag.
 */
public class PlayerViewModel extends AwardVideoViewModel implements AwardStateListener {
    public final String cacheKey;
    public AwardVideoInfo playInfo;
    public boolean playing;
    public boolean activityPaused;
    public Disposable lifecycleSubscription;
    public final PublishSubject<AwardVideoState> stateSubject = PublishSubject.create();

    public PlayerViewModel(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setPlayInfo(AwardVideoInfo playInfo) {
        this.playInfo = playInfo;
    }

    public PublishSubject<AwardVideoState> getStateSubject() {
        return stateSubject;
    }

    public void bindLifecycle(Observable<ActivityEvent> lifecycle) {
        RxUtils.dispose(lifecycleSubscription);
        lifecycleSubscription = lifecycle.subscribe(event -> {
            if (event == ActivityEvent.PAUSE) {
                activityPaused = true;
            } else if (event == ActivityEvent.RESUME) {
                activityPaused = false;
            }
        }, Throwable::printStackTrace);
    }

    @Override
    public void onDataFetched() {
        if (playInfo == null) {
            return;
        }
        stateSubject.onNext(AwardVideoState.PLAY_LOADING);
        stateSubject.onNext(AwardVideoState.PLAY_START);
    }

    @Override
    public void onPlayStart() {
        playing = true;
        dispatchState(1);
    }

    @Override
    public void onPlayEnd() {
        playing = false;
        dispatchState(2);
    }

    @Override
    public void onPlayError() {
        playing = false;
        dispatchState(3);
    }

    @Override
    public void onReset() {
        playing = false;
        playInfo = null;
    }

    @Override
    public void onPlayLoading() {
        dispatchState(0);
    }

    @Override
    public void onDataFetching() {
    }

    @Override
    public void onDataError() {
    }

    @Override
    public void onCleared() {
        super.onCleared();
        RxUtils.dispose(lifecycleSubscription);
    }
}
