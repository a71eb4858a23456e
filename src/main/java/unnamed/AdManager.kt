package unnamed

/**
 * Holds the splash ad loaded for this launch. This build has no ad SDK, so none is ever loaded
 * and release has nothing to free.
 */
class AdManager private constructor() {
    fun release() {
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
