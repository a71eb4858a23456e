/*
 * Serializable result of a like request, where code 1 means success.
 */
package com.kwai.videoeditor.vega.slideplay

import java.io.Serializable

class LikeResult(val result: Int, val errorMsg: String?) : Serializable {
    val isSuccess: Boolean
        get() = result == 1
}
