package unnamed

class DownloadFailedEvent(val error: Throwable) : DownloadEvent()
