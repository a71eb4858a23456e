package com.kwai.videoeditor.models.editors

/** A change of a sticker's layer among the stickers showing with it. */
enum class ZOrderOperate {
    TOP,
    UP,
    DOWN,
    BOTTOM
}
