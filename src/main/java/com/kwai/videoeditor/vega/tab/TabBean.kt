package com.kwai.videoeditor.vega.tab

import java.io.Serializable
import unnamed.ListItem

/** One tab of template lists: its id (a template class id) and its name. */
class TabBean(val id: Long, val name: String?) : ListItem, Serializable {
    override fun id(): String = id.toString()
}
