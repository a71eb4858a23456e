/*
 * Describes a failed request by its path, parameters, error code and message.
 */
package com.kwai.vega.datasource

import java.io.Serializable

class VegaError(//error时候会回传请求的api+参数
    val requestPath: String,
    val requestParameter: Map<String, Any?>,
    val errorCode: Int,
    val errorMessage: String
) : Serializable
