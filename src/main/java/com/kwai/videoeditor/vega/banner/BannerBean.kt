package com.kwai.videoeditor.vega.banner

import java.io.Serializable
import unnamed.ListItem

/** One banner: its picture and the link it opens. */
class BannerBean(val id: String?, val imageUrl: String?, val jumpUrl: String?) : ListItem, Serializable {
    override fun id(): String = id ?: ""
}
