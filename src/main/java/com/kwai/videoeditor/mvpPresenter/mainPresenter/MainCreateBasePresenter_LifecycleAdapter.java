/*
 * Forwards lifecycle events from an owner to MainCreateBasePresenter, calling its onActivityResume
 * only when the owner reaches ON_RESUME; every other event, and the catch-all ON_ANY pass, does
 * nothing.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainCreateBasePresenter_LifecycleAdapter implements GeneratedAdapter {
    public final MainCreateBasePresenter presenter;

    public MainCreateBasePresenter_LifecycleAdapter(MainCreateBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny && event == Lifecycle.Event.ON_RESUME) {
            // With no logger the call always goes through; with one, approveCall lets
            // onActivityResume run only if it has not already been invoked for this event.
            if (!hasLogger || logger.approveCall("onActivityResume", 1)) {
                this.presenter.onActivityResume();
            }
        }
    }
}
