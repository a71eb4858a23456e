package unnamed

/**
 * Order in which queued downloads start: HIGH before DEFAULT.
 */
enum class DownloadPriority {
    HIGH,
    DEFAULT
}
