package unnamed

import com.kwai.videoeditor.support.crop.CropConfig

/** The crop chosen for a clip or photo: its ratio and the cropped size. */
data class CropInfo(
    var ratioType: CropConfig.RatioType = CropConfig.RatioType.FREE,
    var width: Float = 0f,
    var height: Float = 0f
)
