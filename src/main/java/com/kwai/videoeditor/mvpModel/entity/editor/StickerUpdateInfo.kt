package com.kwai.videoeditor.mvpModel.entity.editor

import unnamed.EffectItem

/**
 * A sticker change sent to the sticker presenter: a picked sticker to add (moved aside from the
 * last one when needMove is 1), or an action on the sticker with the given id.
 */
class StickerUpdateInfo(
    val stickerData: EffectItem? = null,
    val stickerId: Long? = null,
    val action: Int = 0,
    val needMove: Int = 0
) {
    constructor(id: Long?, operate: Int) : this(stickerId = id, action = operate)
}
