package com.kwai.videoeditor.vega.profile.model

import java.io.Serializable

/**
 * @Desc GuideDataResult
 */
data class GuideDataResult(
    val result: Int,
    val data: List<GuideData>?,
    val pcursor: Any,
    val count: Int
) : Serializable
