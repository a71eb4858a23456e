package com.kwai.videoeditor.mvpModel.entity.spark

/** One classification of template tags the server offers, with how many of them an author may choose. */
class SparkTag(
    val classificationName: String? = null,
    val description: String? = null,
    val tags: List<String>? = null,
    val minCount: Int? = null,
    val maxCount: Int? = null
) {
    @Transient
    var selected = BooleanArray(0)

    @Transient
    var folded = false

    fun initSelected() {
        selected = BooleanArray(tags?.size ?: 0)
    }
}
