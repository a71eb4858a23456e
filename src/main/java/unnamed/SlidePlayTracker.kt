package unnamed

/**
 * Times how long the template player is in the foreground: prepare starts a new count, each
 * pause adds the time since the last resume and reports the total so far.
 */
class SlidePlayTracker private constructor() {
    private var totalMillis = 0L
    private var resumedAt = 0L

    fun prepare() {
        totalMillis = 0L
        resumedAt = 0L
    }

    fun resume() {
        resumedAt = System.currentTimeMillis()
    }

    fun pause() {
        if (resumedAt == 0L) return
        totalMillis += System.currentTimeMillis() - resumedAt
        resumedAt = 0L
        Analytics.logEvent("slide_play_stay", mapOf("duration" to totalMillis))
    }

    companion object {
        private val instance = SlidePlayTracker()

        fun getInstance(): SlidePlayTracker = instance
    }
}
