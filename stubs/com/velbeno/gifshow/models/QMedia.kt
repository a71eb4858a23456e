// Stand-in for the album SDK's media item (com.velbeno.gifshow.models.QMedia), which is not served: a file of the device's media store.
package com.velbeno.gifshow.models

/** [type]: 0 image, 1 video, 2 other media the album lists with videos. */
open class QMedia(var path: String = "", var type: Int = 0) {
    var width = 0
    var height = 0

    /** Width over height; 0 while the size is unknown. */
    val ratio: Float
        get() = if (width <= 0 || height <= 0) 0f else width.toFloat() / height
}
