package com.kwai.videoeditor.mvpModel.entity.uploadvideo

/** The server's answer to a request for an upload: where to send the file and the token it goes with. */
class UploadTokenEntity {
    var endpoint: String? = null
    var uploadToken: String? = null
}
