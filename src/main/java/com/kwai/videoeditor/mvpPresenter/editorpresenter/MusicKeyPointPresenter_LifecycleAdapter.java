/*
 * Routes lifecycle events to MusicKeyPointPresenter. Only ON_STOP triggers a call, to onStop(),
 * and every other event is ignored.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to connect {@link Method}s in {@link MusicKeyPointPresenter} with
 * {@link OnLifecycleEvent}s.
 *
 */
public class MusicKeyPointPresenter_LifecycleAdapter implements GeneratedAdapter {
    public final MusicKeyPointPresenter mReceiver;

    public MusicKeyPointPresenter_LifecycleAdapter(MusicKeyPointPresenter receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                                    MethodCallsLogger logger) {
        // The logger may be null; in that case every matching call goes through without any
        // approval check.
        final boolean hasLogger =
                        logger != null;
        // The receiver has no handler for any-event dispatch, so that pass returns without doing
        // anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // With a logger present, onStop runs only if approveCall accepts this method name and
            // call code.
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
