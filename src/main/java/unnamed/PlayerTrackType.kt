package unnamed

/** Crop shape codes kept with a clip, and the track type of the end trailer. */
open class PlayerTrackType {
    companion object {
        const val cropTypeFree = 0
        const val cropType1x1 = 1
        const val cropType16x9 = 2
        const val cropType9x16 = 3
        const val cropType3x4 = 4
        const val cropType4x3 = 5

        val tailType: Int
            get() = Clip.PlayerTrackType.TRAILER
    }
}
