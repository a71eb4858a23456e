package com.kwai.videoeditor.mvpPresenter.cameraPresenter

/** Where a camera recording is: set up, waiting, recording, paused between segments, or done. */
enum class CaptureState {
    STATE_CREATED,
    STATE_IDLE,
    STATE_RECORDING,
    STATE_PAUSED,
    STATE_COMPLETED
}
