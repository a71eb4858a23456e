package com.kwai.videoeditor.mvpPresenter.cameraPresenter

import java.io.Serializable

/**
 * How the camera screen opens: where it was opened from, mode and lens, the music, template,
 * tags and edit mode to start with, and the magic and filter effects to preselect.
 */
class CameraInitParams : Serializable {
    var from: String? = null
    var requestType: Int = 0
    var cameraMode: Int = 0
    var cameraType: Int = 0
    var musicPath: String? = null
    var musicName: String? = null
    var musicState: Int = 0
    var templateId: String? = null
    var tags: String? = null
    var editMode: Int = 0
    var effectMagicId: String? = null
    var effectFilterId: String? = null
}
