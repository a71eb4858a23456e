package unnamed

/** Settings of the download SDK: the icon its notifications show. */
class DownloadConfig(val notificationIcon: Int)
