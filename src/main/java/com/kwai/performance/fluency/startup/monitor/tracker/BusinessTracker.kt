/*
 * Tracker that routes reset and finish requests through a delegate, which attach binds to a
 * monitor, while reset and finish callbacks simply defer to the base class.
 */
package com.kwai.performance.fluency.startup.monitor.tracker

import com.kwai.performance.fluency.startup.monitor.tracker.base.Tracker
import unnamed.TrackCallbacks
import unnamed.TrackControl
import unnamed.TrackControlDelegate

/**
 * 业务 Tracker
 */
open class BusinessTracker : Tracker(), TrackCallbacks, TrackControl {

    private val delegate = TrackControlDelegate()

    override fun attach(monitor: TrackControl) {
        delegate.attach(monitor)
    }

    /**
     * Both callbacks only call super, so subclasses overriding them should keep the super call.
     */
    override fun onResetTrack(mode: String) {
        super.onResetTrack(mode)
    }

    override fun onFinishTrack(reason: String) {
        super.onFinishTrack(reason)
    }

    override fun resetTrack(mode: String) = delegate.resetTrack(mode)

    override fun finishTrack(reason: String) = delegate.finishTrack(reason)

}
