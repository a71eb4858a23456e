package com.kwai.videoeditor.mvpModel.entity.spark

/** One page of submitted templates; result 1 means success, pcursor "no_more" ends the list. */
data class SparkNetTemplates(
    val result: Int = 0,
    val data: List<SparkNetTemplate>? = null,
    val pcursor: String? = null
)
