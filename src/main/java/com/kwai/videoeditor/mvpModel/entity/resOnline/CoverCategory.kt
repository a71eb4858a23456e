package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** A tab of the cover list: its name and its templates. */
class CoverCategory(
    var id: String? = null,
    var categoryName: String? = null,
    var list: List<CoverResourceBean> = emptyList()
) : Serializable
