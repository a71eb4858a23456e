/*
 * Declares the callback a transcode task uses to report its state changes, optionally with the
 * request that was transcoded.
 */
package com.kwai.videoeditor.transcode

import unnamed.TransCodeTaskId

interface ITransCodeReport {

    enum class TransCodeState {
        START,
        FINISH,
        ERROR,
        CANCEL
    }

    fun transCodeReport(state: TransCodeState, taskId: TransCodeTaskId?, transCodeInfo: TransCodeInfo? = null)
}
