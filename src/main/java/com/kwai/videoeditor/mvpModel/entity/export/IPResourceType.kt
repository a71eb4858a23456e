package com.kwai.videoeditor.mvpModel.entity.export

/** Kinds of material a creator tag is asked for. */
enum class IPResourceType(val value: Int) {
    MV(1),
    CAMERA_MV(2),
    NET_PIC(3),
    NET_VIDEO(4),
    MUSIC(5)
}
