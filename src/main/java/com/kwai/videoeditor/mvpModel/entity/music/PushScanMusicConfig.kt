package com.kwai.videoeditor.mvpModel.entity.music

/** The remote "music_scan_config": folders under the storage root scanned for music files. */
class PushScanMusicConfig {
    var commonPathList: List<String> = emptyList()

    override fun toString(): String = "PushScanMusicConfig(commonPathList=$commonPathList)"
}
