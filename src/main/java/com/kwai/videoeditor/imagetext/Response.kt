/*
 * Holds the loader's parsed layout: image edges in dp and text models; the getters turn an edge
 * pair into pixels, or 0 if either edge is missing.
 */
package com.kwai.videoeditor.imagetext

import android.content.Context
import java.io.Serializable

data class Response(
        //图片左边相对文本最左边的距离
        val imageLeft: Float?,
        //图片上边相对文本最顶部的距离
        val imageTop: Float?,
        val imageRight: Float?,
        val imageBottom: Float?,
        val textModel: List<TextModel>?) : Serializable {

    fun getImageHeight(context: Context): Int {
        if (imageBottom != null && imageTop != null) {
            val density = context.resources.displayMetrics.density
            // E.g. top 5, bottom 25, density 3 gives 75 - 15 = 60; toInt truncates fractions.
            return (imageBottom * density - imageTop * density).toInt()
        }
        return 0
    }

    fun getImageWidth(context: Context): Int {
        if (imageLeft != null && imageRight != null) {
            val density = context.resources.displayMetrics.density
            return (imageRight * density - imageLeft * density).toInt()
        }
        return 0
    }
}
