package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** A category of the online font list and the fonts in it. */
class TypefaceCatagoryResourceBean(
    var id: String? = null,
    var name: String? = null,
    var list: List<FontResourceBean>? = null
) : Serializable
