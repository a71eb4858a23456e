/*
 * Serializable holder for an integer result, an optional TemplateData list and a pcursor.
 */
package com.kwai.videoeditor.vega.model

import java.io.Serializable

class TemplateDataResult(
    val result: Int,
    val data: List<TemplateData>?,
    val pcursor: Any
) : Serializable
