package com.kwai.videoeditor.mvpModel.entity.spark

/** One row of the spark template lists: a template made on this device or one submitted to the server. */
interface SparkUIInterface {
    val id: Long?
    val name: String?
    val status: Int
    val message: String?
}
