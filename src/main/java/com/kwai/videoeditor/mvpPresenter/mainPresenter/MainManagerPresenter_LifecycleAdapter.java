/*
 * Routes ON_PAUSE from a lifecycle owner to MainManagerPresenter's onActivityPause; all other
 * events and the ON_ANY pass are ignored.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainManagerPresenter_LifecycleAdapter implements GeneratedAdapter {
    public final MainManagerPresenter presenter;

    public MainManagerPresenter_LifecycleAdapter(MainManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny && event == Lifecycle.Event.ON_PAUSE) {
            // A missing logger lets the call through; otherwise approveCall blocks a repeat
            // invocation of onActivityPause for the same event.
            if (!hasLogger || logger.approveCall("onActivityPause", 1)) {
                this.presenter.onActivityPause();
            }
        }
    }
}
