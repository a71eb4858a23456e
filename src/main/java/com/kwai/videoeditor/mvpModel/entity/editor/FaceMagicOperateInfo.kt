package com.kwai.videoeditor.mvpModel.entity.editor

/** One act on a face magic track, passed through the view model: which track and the act's code (0 selected, 2 removed). */
class FaceMagicOperateInfo(val id: Long?, val operate: Int)
