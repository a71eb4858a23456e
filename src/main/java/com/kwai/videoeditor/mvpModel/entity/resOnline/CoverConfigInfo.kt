package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** The titles a cover template takes: its default texts, and the lines and characters each title allows. */
class CoverConfigInfo(
    var defaultMaintitle: String? = null,
    var defaultSubtitle: String? = null,
    var defaultFontId: String? = null,
    var maxInputMainTitleCount: Int = 0,
    var maxInputSubTitleCount: Int = 0,
    var mainTitleMaxLines: Int = 0,
    var subTitleMaxLines: Int = 0
) : Serializable
