package com.kwai.videoeditor.vega.search

import java.io.Serializable
import unnamed.ListItem

/** A word many people search for, shown as the search box's hint. */
class HotWord(val word: String?) : ListItem, Serializable {
    override fun id(): String = word ?: ""
}
