package unnamed

/** Device facts the camera screen sizes its preview by. */
class CameraSdkKit private constructor() {
    val screenWidth: Int
        get() = DensityUtils.getScreenWidth()

    /** Whether recordings are encoded with the device's hardware encoder. */
    var useHWEncode = true

    companion object {
        private val instance = CameraSdkKit()

        fun getInstance(): CameraSdkKit = instance
    }
}
