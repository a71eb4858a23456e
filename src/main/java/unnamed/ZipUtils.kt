/*
 * Extracts a zip archive into a folder one entry at a time, throwing IOException at the first
 * entry whose canonical path does not start with the folder's.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

object ZipUtils {
    /** Unpacks the zip [source] into [target]. */
    fun unzip(source: File, target: File) {
        ZipInputStream(source.inputStream().buffered()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val file = File(target, entry.name)
                if (!file.canonicalPath.startsWith(target.canonicalPath)) {
                    throw IOException("zip entry outside its folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // Copies only the current entry, because ZipInputStream reads only to the end
                    // of that entry.
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
