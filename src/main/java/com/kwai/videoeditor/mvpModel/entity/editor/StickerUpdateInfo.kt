package com.kwai.videoeditor.mvpModel.entity.editor

import com.kwai.videoeditor.ui.adapter.stickeradapter.StickerAdapterListBean

/**
 * A sticker change sent to the sticker presenter: a picked sticker to add (moved aside from the
 * last one when needMove is 1), or an action on the sticker with the given id.
 */
class StickerUpdateInfo(
    val stickerData: StickerAdapterListBean? = null,
    val stickerId: Long? = null,
    val action: Int = 0,
    val needMove: Int = 0
) {
    constructor(id: Long?, operate: Int) : this(stickerId = id, action = operate)

    /** 0 add, 1 replace the selected sticker, 2 delete it, 3 deleted from its view, 4 copy it. */
    val operate: Int
        get() = action
}
