// Stand-in for the album SDK's media item (com.velbeno.gifshow.models.QMedia), which is not served: a file of the device's media store.
package com.velbeno.gifshow.models

/** [type]: 0 image, 1 video, 2 other media the album lists with videos. */
open class QMedia(var path: String = "", var type: Int = 0)
