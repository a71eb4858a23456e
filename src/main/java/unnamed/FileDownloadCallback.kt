package unnamed

/** Hears the end of a download a page asked for: [result] is 1 when [filePath] holds the file, else 0. */
interface FileDownloadCallback {
    fun onDownloaded(callback: String?, result: Int, filePath: String)
}
