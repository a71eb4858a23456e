/*
 * Base view model for the award page. dispatchState publishes a StateEvent that pairs the state
 * number with the payload from getStateData. Subscribers receive these events on the Android main
 * thread, and each subscription is kept so onCleared can dispose it.
 */
package com.kwai.ad.biz.award.model;

import androidx.lifecycle.ViewModel;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.RxUtils;
import unnamed.StateEvent;

public class AwardVideoViewModel extends ViewModel {
  /**
   * A PublishSubject: subscribers see only the events dispatched after they subscribe.
   */
  public final PublishSubject<StateEvent> eventSubject = PublishSubject.create();
  public final List<Disposable> subscriptions = new ArrayList();

  public void dispatchState(int state) {
    eventSubject.onNext(new StateEvent(state, getStateData(state)));
  }

  @Override
  public void onCleared() {
    super.onCleared();
    for (Disposable subscription : subscriptions) {
      RxUtils.dispose(subscription);
    }
    subscriptions.clear();
  }

  /**
   * Errors are printed rather than rethrown; every subscription is stored so onCleared disposes it
   * with the view model.
   */
  public void subscribeEvents(Consumer<StateEvent> action) {
    Disposable subscription = eventSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(action, Throwable::printStackTrace);
    subscriptions.add(subscription);
  }

  /**
   * Default payload is null; subclasses override it to attach data to particular state numbers.
   */
  public Object getStateData(int state) {
    return null;
  }

}
