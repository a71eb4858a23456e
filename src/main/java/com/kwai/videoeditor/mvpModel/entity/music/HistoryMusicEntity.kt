package com.kwai.videoeditor.mvpModel.entity.music

/** A piece of music the user used before, kept as a local file. */
class HistoryMusicEntity {
    var encryptId: String? = null
    var name: String? = null
    var artist: String? = null
    var duration = 0.0
    var path: String? = null
    var url: String? = null
    var isOldestDownload = false
}
