/*
 * getUnzippedFile chooses its path by what the file is on disk. A folder is searched, a path that
 * is neither a folder nor a file gives null, and a file is unpacked only if its first four bytes
 * mark it as a zip. Both the folder path and the unzip path end in draftIn, which prefers a file
 * named draftPB, falls back to the first file found, and gives null when there are none.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream

/**
 * Opens a downloaded draft archive: a zip is unpacked beside it and its draft file returned; an unpacked folder gives
 * its draft file; any other file is the draft itself.
 */
object ProjectArchiveUtils {
    private const val DRAFT_ENTRY = "draftPB"

    fun getUnzippedFile(file: File): File? {
        if (file.isDirectory) {
            return draftIn(file.walk().filter { it.isFile }.toList())
        }
        if (!file.isFile) {
            return null
        }
        if (!isZip(file)) {
            return file
        }
        // Unpacks into the folder "<name>_unzip" beside the archive; an existing folder is reused
        // and files with the same names are overwritten.
        val targetDir = File(file.parentFile, file.name + "_unzip")
        targetDir.mkdirs()
        val unpacked = ArrayList<File>()
        ZipInputStream(FileInputStream(file)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(targetDir, entry.name)
                // An entry that resolves outside the target folder stops unpacking with a
                // SecurityException; files already written stay on disk.
                if (!out.canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) {
                    throw SecurityException("zip entry outside target: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { zip.copyTo(it) }
                    unpacked.add(out)
                }
                entry = zip.nextEntry
            }
        }
        return draftIn(unpacked)
    }

    private fun draftIn(files: List<File>): File? = files.firstOrNull { it.name == DRAFT_ENTRY } ?: files.firstOrNull()

    private fun isZip(file: File): Boolean {
        val head = ByteArray(4)
        val read = FileInputStream(file).use { it.read(head) }
        return read == 4 && head[0] == 0x50.toByte() && head[1] == 0x4B.toByte() &&
                head[2] == 0x03.toByte() && head[3] == 0x04.toByte()
    }
}
