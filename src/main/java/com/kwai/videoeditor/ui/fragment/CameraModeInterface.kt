/*
 * Declares one contract: an implementer is handed a CameraMode to take on.
 */
package com.kwai.videoeditor.ui.fragment

import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode

interface CameraModeInterface {
    fun setMode(mode: CameraMode)
}
