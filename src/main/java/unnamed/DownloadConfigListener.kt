package unnamed

/** Listens to the downloader configured by DownloadConfigInitModule. */
open class DownloadConfigListener
