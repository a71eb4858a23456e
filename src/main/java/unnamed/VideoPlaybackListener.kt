package unnamed

/**
 * Hears what a template video does. The player view reports its start and its play statistics;
 * they reach a listener as onVideoShown and onProgress.
 */
interface VideoPlaybackListener {
    fun onPlayError(what: Int, extra: Int) {}

    fun onRetry(what: Int, extra: Int) {}

    fun onPlayerEvent() {}

    fun onPlaybackStarted() = onVideoShown()

    fun onPlayStats(playCount: Int, elapsedSeconds: Long, durationSeconds: Long, progress: Long) =
        onProgress(playCount, durationSeconds, elapsedSeconds, progress)

    fun onVideoShown() {}

    fun onProgress(position: Int, duration: Long, ticksInPosition: Long, progress: Long) {}

    fun onPaused(position: Int, eventProgress: Int) {}

    fun onPlayStarted(position: Int, eventProgress: Int) {}
}
