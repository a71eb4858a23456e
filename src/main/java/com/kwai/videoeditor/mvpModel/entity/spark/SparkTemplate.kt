package com.kwai.videoeditor.mvpModel.entity.spark

/** A spark template exported on this device: its zip, cover and size. */
data class SparkTemplate(
    override val id: Long?,
    override val name: String?,
    val userId: String?,
    val path: String,
    val coverPath: String,
    override val status: Int,
    val uploadProgress: Int,
    val duration: Double,
    val sparkFileSize: Long,
    val width: Int,
    val height: Int
) : SparkUIInterface {
    override val message: String?
        get() = null
}
