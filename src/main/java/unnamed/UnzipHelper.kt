package unnamed

import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/** Unpacks a zip into a folder, telling how far it got. */
object UnzipHelper {
    /**
     * Unpacks [zipPath] into [unzipPath] (replacing what was there): a progress step per entry,
     * then success, or failure when the zip cannot be read or an entry would leave the folder.
     */
    @JvmStatic
    fun unzip(zipPath: String, unzipPath: String): Observable<UnzipStatus> = Observable.create { emitter ->
        val target = File(unzipPath)
        val temp = File("$unzipPath.tmp")
        try {
            temp.deleteRecursively()
            temp.mkdirs()
            val root = temp.canonicalPath + File.separator
            ZipFile(zipPath).use { zip ->
                val entries = zip.entries().toList()
                entries.forEachIndexed { index, entry ->
                    val out = File(temp, entry.name)
                    if (!out.canonicalPath.startsWith(root)) {
                        throw IOException("zip entry outside target: ${entry.name}")
                    }
                    if (entry.isDirectory) {
                        out.mkdirs()
                    } else {
                        out.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                    emitter.onNext(UnzipProgress(index + 1, entries.size))
                }
            }
            target.deleteRecursively()
            if (!temp.renameTo(target)) {
                throw IOException("cannot move unpacked files to $unzipPath")
            }
            emitter.onNext(UnzipSuccess(unzipPath))
        } catch (e: IOException) {
            temp.deleteRecursively()
            emitter.onNext(UnzipFailed(e))
        }
        emitter.onComplete()
    }
}
