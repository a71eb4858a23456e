package unnamed

import io.reactivex.Observable
import java.io.File

/**
 * Unpacks resource zips into folders. A folder unpacked from a zip keeps a marker naming the
 * zip's size and time, so it is known to match that zip.
 */
object ResourceHelper {
    private const val MARKER = ".unzipped"

    private fun stamp(zip: File): String = "${zip.length()}:${zip.lastModified()}"

    /** Whether [unzipDir] holds the unpacked files of the zip at [zipPath] as it is now. */
    @JvmStatic
    fun isUnzipped(unzipDir: String, zipPath: String): Boolean {
        val marker = File(unzipDir, MARKER)
        val zip = File(zipPath)
        return marker.isFile && zip.isFile && marker.readText() == stamp(zip)
    }

    /** Unpacks the zip at [zipPath] into [unzipDir]; emits a ready event when done. */
    @JvmStatic
    fun observeDownload(zipPath: String, unzipDir: String): Observable<ResourceEvent> = Observable.fromCallable {
        val zip = File(zipPath)
        TaskManager.unzip(zip, File(unzipDir))
        File(unzipDir, MARKER).writeText(stamp(zip))
        ResourceReadyEvent(unzipDir) as ResourceEvent
    }
}
