package com.kwai.videoeditor.mvpModel.entity.resOnline

import java.io.Serializable

/** The font list answer: result 1 means success. */
class TypefaceListResourceBeans(
    var result: Int = 0,
    var resourceList: List<TypefaceCatagoryResourceBean>? = null
) : Serializable
