package com.kwai.videoeditor.mvpModel.entity.editor

import com.kwai.videoeditor.widget.customView.customeditorview.StickerOperationView

/** Whether a button of the text's operation frame is shown. */
data class ButtonShowInfo(val button: StickerOperationView.ButtonType, val show: Boolean)
