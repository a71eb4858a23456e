package com.kwai.videoeditor.mvpModel.entity.sticker

import unnamed.TextTrackItem

/** A text of the batch list: whether it is checked, and whether it is the one the others follow (the pivot). */
class TextBatchBean(val asset: TextTrackItem, var isCheck: Boolean, var isPivot: Boolean)
