/*
 * Holds one collection's id, name, template count, type and cover URLs; id() returns the id as
 * text.
 */
package com.kwai.videoeditor.vega.collection

import java.io.Serializable
import unnamed.Identifiable

class CollectionBean(
    val id: Long, // id 用于跳转和曝光
    val name: String, // collection name
    var count: Long, // template count
    var type: Long,
    val coverUrls: MutableList<String>,
    val extra: Extra
): Identifiable, Serializable {
  override fun id(): String {
    return "$id"
  }

}
