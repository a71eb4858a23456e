package com.kwai.videoeditor.mvpModel.entity.cameracomplete

/** Where a share request came from. */
enum class ShareFrom {
    from_web
}
