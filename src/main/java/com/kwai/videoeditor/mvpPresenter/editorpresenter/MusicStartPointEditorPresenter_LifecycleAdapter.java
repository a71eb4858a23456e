/*
 * Routes two lifecycle events to MusicStartPointEditorPresenter: ON_RESUME calls onResume() and
 * ON_STOP calls onStop(). All other events, and the any-event pass, do nothing. When a
 * MethodCallsLogger is supplied, each call first needs its approval.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter to connect {@link Method}s in {@link MusicStartPointEditorPresenter} with
 * {@link OnLifecycleEvent}s.
 *
 */
public class MusicStartPointEditorPresenter_LifecycleAdapter implements GeneratedAdapter {
    public final MusicStartPointEditorPresenter mReceiver;

    public MusicStartPointEditorPresenter_LifecycleAdapter(MusicStartPointEditorPresenter receiver
    ) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                                    MethodCallsLogger logger) {
        final boolean hasLogger =
                        logger != null;
        // Returning early keeps the specific-event branches from running during the any-event
        // dispatch.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // If a logger is given and approveCall refuses, onResume is skipped, but the method
            // still returns without checking other events.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        // Each branch returns after handling, so one event never triggers more than one receiver
        // method.
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                mReceiver.onStop();
            }
            return;
        }
    }
}
