/*
 * Success event with the file the download produced; the file may be null.
 */
package unnamed

import java.io.File

class DownloadSuccessEvent(val file: File?) : DownloadEvent()
