/*
 * Server answer with a result code and the tag classifications.
 */
package com.kwai.videoeditor.mvpModel.entity.spark

class SparkTagResult(val result: Int = 0, val data: List<SparkTag>? = null)
