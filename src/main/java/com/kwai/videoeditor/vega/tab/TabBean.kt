package com.kwai.videoeditor.vega.tab

import java.io.Serializable
import unnamed.ListItem

/** One tab of template lists: its id (a template class id, or "recent" for the templates used lately) and its name. */
class TabBean(val id: String?, val name: String?) : ListItem, Serializable {
    constructor(id: Long, name: String?) : this(id.toString(), name)

    override fun id(): String = id ?: ""
}
