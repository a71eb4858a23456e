package com.kwai.videoeditor.mvpPresenter.cameraPresenter

/** The camera tab's mode; [value] is the number CameraInitParams.cameraMode carries. */
enum class CameraMode(val value: Int) {
    MODE_PHOTO(1),
    MODE_VIDEO(2),
    MODE_MV(3)
}
