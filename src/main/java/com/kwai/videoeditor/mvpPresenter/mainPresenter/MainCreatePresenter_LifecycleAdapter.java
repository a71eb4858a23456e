/*
 * Dispatches ON_RESUME from a lifecycle owner to MainCreatePresenter, calling onActivityResume and
 * then onViewResume; other events and the ON_ANY pass do nothing.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MainCreatePresenter_LifecycleAdapter implements GeneratedAdapter {
    public final MainCreatePresenter presenter;

    public MainCreatePresenter_LifecycleAdapter(MainCreatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny && event == Lifecycle.Event.ON_RESUME) {
            // The logger approves each method separately. For example, if onActivityResume already
            // ran through the base-class adapter, it is skipped here while onViewResume still
            // runs.
            if (!hasLogger || logger.approveCall("onActivityResume", 1)) {
                this.presenter.onActivityResume();
            }
            if (!hasLogger || logger.approveCall("onViewResume", 1)) {
                this.presenter.onViewResume();
            }
        }
    }
}
