package unnamed

/**
 * What a resource download reports: progress, then success with its file, or failure.
 */
sealed class DownloadEvent
