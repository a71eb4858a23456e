package unnamed

/** Where a music row's preview is: idle, downloading (with progress in percent), downloaded or playing. */
class MusicDownloadState(val status: Status, val progress: Float = 0f) {
    enum class Status {
        Normal,
        Downloading,
        Downloaded,
        Playing
    }
}
