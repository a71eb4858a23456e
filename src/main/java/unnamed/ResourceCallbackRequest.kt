package unnamed

/**
 * A download's state: an error text when it failed, the file's path once it is done, otherwise the
 * bytes fetched so far.
 */
class ResourceCallbackRequest(val status: Status) {

    class Status(
        val error: String = "",
        val filePath: String = "",
        val downloadedSize: Long = 0,
        val totalSize: Long = 0
    )

    companion object {
        private val DEFAULT = ResourceCallbackRequest(Status())

        fun getDefaultInstance(): ResourceCallbackRequest = DEFAULT
    }
}
