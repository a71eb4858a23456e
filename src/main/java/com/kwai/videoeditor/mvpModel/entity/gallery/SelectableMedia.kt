package com.kwai.videoeditor.mvpModel.entity.gallery

import unnamed.Media2

/** The app's [Media] for an album item of another kind: same file, picture or video by its type name. */
fun Media2.fromSelectableData(): Media {
    val type = if (typeLoggerStr == Media.TYPE_LOGGER_VIDEO) Media.TYPE_VIDEO else Media.TYPE_PICTURE
    return Media(path, path, 0L, 0L, type)
}
