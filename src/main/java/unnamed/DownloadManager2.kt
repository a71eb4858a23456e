package unnamed

/** The app's resource downloader, under the name the cloud task uses. */
typealias DownloadManager2 = TaskManager
