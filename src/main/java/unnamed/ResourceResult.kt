package unnamed

import java.io.File

/** The end of a resource fetch: the downloaded file, or why it failed. */
sealed class ResourceResult

class ResourceSuccess(val file: File?) : ResourceResult()

class ResourceError(val error: Throwable?) : ResourceResult()
