/*
 * Wraps a response's result code and an optional collection list.
 */
package com.kwai.videoeditor.vega.collection

import java.io.Serializable

class CollectionDataResult(
    val result: Int,
    val data: List<CollectionBean>?,
): Serializable {

}
