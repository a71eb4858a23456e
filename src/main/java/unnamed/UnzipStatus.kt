package unnamed

/** How unpacking a zip goes. */
sealed class UnzipStatus

/** [current] of [total] entries are unpacked. */
data class UnzipProgress(val current: Int, val total: Int) : UnzipStatus()

data class UnzipFailed(val error: Throwable) : UnzipStatus()

data class UnzipSuccess(val path: String) : UnzipStatus()
