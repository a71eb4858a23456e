package unnamed

/** Device facts the camera screen sizes its preview by. */
class CameraSdkKit private constructor() {
    val screenWidth: Int
        get() = DensityUtils.getScreenWidth()

    companion object {
        private val instance = CameraSdkKit()

        fun getInstance(): CameraSdkKit = instance
    }
}
