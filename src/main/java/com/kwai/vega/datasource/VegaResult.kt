/*
 * Carries one page of items together with its paging cursor and an optional error.
 */
package com.kwai.vega.datasource

import unnamed.VegaItem
import java.io.Serializable

class VegaResult<T : VegaItem>(data: List<T>, val cursor: Any, val error: VegaError?) :
    Serializable {
    val data: List<T>

    init {
        this.data = data
    }
}
