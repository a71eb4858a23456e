/*
 * Failure event with its cause; the file is null unless the caller passes one.
 */
package unnamed

import java.io.File

class DownloadFailedEvent @JvmOverloads constructor(val error: Throwable, val file: File? = null) : DownloadEvent()
