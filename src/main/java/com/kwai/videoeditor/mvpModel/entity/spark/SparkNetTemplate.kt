package com.kwai.videoeditor.mvpModel.entity.spark

/** A template the user submitted, as the server lists it; status 1 is under review, 3 rejected (message says why). */
data class SparkNetTemplate(
    override val id: Long? = null,
    override val name: String? = null,
    override val status: Int = 0,
    override val message: String? = null,
    val coverUrl: String? = null
) : SparkUIInterface
