package com.kwai.videoeditor.mvpPresenter.cameraPresenter

/** Whether the camera preview runs. */
enum class PreviewState {
    STATE_RESUMED,
    STATE_STOPPED
}
