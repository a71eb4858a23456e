/*
 * Drives a reward video page through its AwardVideoState values by passing each state to the
 * registered listeners. When a data source or player model is added, it is also subscribed, so the
 * states it emits feed back into moveTo; start() begins at DATA_FETCHING. On DATA_FETCHED the data
 * source's play info goes to the countdown, ad info, play end and player models before any
 * listener hears the state. On PLAY_START the data source is told first, and release() disposes
 * the subscriptions and drops the listeners.
 */
package unnamed;

import com.kwai.ad.biz.award.model.AdInfoViewModel;
import com.kwai.ad.biz.award.model.CountDownViewModel;
import com.kwai.ad.biz.award.model.DataSourceViewModel;
import com.kwai.ad.biz.award.model.PlayEndViewModel;
import com.kwai.ad.biz.award.model.PlayerViewModel;
import com.kwai.ad.biz.award.stateflow.AwardVideoState;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Moves a reward video page through its states. The data source and the player say what happened;
 * every listener is told each state in the order it was added.
 */
public class AwardStateController {
    public final List<AwardStateListener> listeners = new ArrayList<>();
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public AwardVideoState state;
    /**
     * The last data source added; while it is null, no play info is shared and no video start is
     * reported.
     */
    public DataSourceViewModel dataSource;

    public void addListener(AwardStateListener listener) {
        listeners.add(listener);
        if (listener instanceof DataSourceViewModel) {
            dataSource = (DataSourceViewModel) listener;
            // States from the subject go through moveTo; errors are printed and not passed on.
            subscriptions.add(dataSource.getStateSubject().subscribe(this::moveTo, Throwable::printStackTrace));
        } else if (listener instanceof PlayerViewModel) {
            subscriptions.add(((PlayerViewModel) listener).getStateSubject()
                    .subscribe(this::moveTo, Throwable::printStackTrace));
        }
    }

    public void start() {
        // Listeners added after this call do not hear DATA_FETCHING.
        moveTo(AwardVideoState.DATA_FETCHING);
    }

    public void release() {
        subscriptions.dispose();
        listeners.clear();
    }

    public void moveTo(AwardVideoState newState) {
        // Set before any callback, so listeners that read it see the new state.
        state = newState;
        if (newState == AwardVideoState.DATA_FETCHED && dataSource != null) {
            sharePlayInfo(dataSource.getPlayInfo());
        }
        if (newState == AwardVideoState.PLAY_START && dataSource != null) {
            dataSource.notifyVideoStarted();
        }
        // A copy is walked, so a callback may add or remove listeners safely; a listener added
        // during the walk does not hear this state.
        for (AwardStateListener listener : new ArrayList<>(listeners)) {
            switch (newState) {
                case DATA_FETCHING:
                    listener.onDataFetching();
                    break;
                case DATA_FETCHED:
                    listener.onDataFetched();
                    break;
                case DATA_ERROR:
                    listener.onDataError();
                    break;
                case PLAY_LOADING:
                    listener.onPlayLoading();
                    break;
                case PLAY_START:
                    listener.onPlayStart();
                    break;
                case PLAY_ERROR:
                    listener.onPlayError();
                    break;
                case PLAY_END:
                    listener.onPlayEnd();
                    break;
                case RESET:
                    listener.onReset();
                    break;
                default:
                    break;
            }
        }
    }

    private void sharePlayInfo(AwardVideoInfo playInfo) {
        // Without play info, nothing is shared, but listeners still get DATA_FETCHED.
        if (playInfo == null) {
            return;
        }
        // Listeners of other types get nothing here.
        for (AwardStateListener listener : listeners) {
            if (listener instanceof CountDownViewModel) {
                ((CountDownViewModel) listener).bindPlayInfo(playInfo);
            } else if (listener instanceof AdInfoViewModel) {
                ((AdInfoViewModel) listener).setPlayInfo(playInfo);
            } else if (listener instanceof PlayEndViewModel) {
                ((PlayEndViewModel) listener).setPlayInfo(playInfo);
            } else if (listener instanceof PlayerViewModel) {
                ((PlayerViewModel) listener).setPlayInfo(playInfo);
            }
        }
    }
}
