/*
 * Serializable EffectItem with two integer fields, both starting at zero.
 */
package com.kwai.videoeditor.ui.adapter.stickeradapter

import java.io.Serializable
import unnamed.EffectItem

/**
 * 可朗读
 */
class TtsAdapterListBean : EffectItem(), Serializable {
    var langType = 0
    var speakId = 0
}
