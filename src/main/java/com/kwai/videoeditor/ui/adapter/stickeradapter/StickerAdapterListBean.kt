/*
 * Serializable sticker list entry that adds source, rank weight, status and type fields to
 * EffectItem.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import unnamed.EffectItem
import java.io.Serializable

class StickerAdapterListBean : EffectItem(), Serializable {

    var createSource: String? = null
    //排序权重
    var rankWeight: Int = 0
    var status: Int = 0
    var type: String? = null

}
