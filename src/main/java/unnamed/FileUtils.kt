package unnamed

import java.io.File

object FileUtils {

    @JvmStatic
    fun exists(file: File?): Boolean = file?.exists() == true

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun delete(file: File?): Boolean = FileUtil.deleteFile(file)

    /**
     * Copies a file, or a directory with its contents, over whatever is at [target].
     */
    @JvmStatic
    fun copy(source: File, target: File): Boolean {
        if (!source.exists()) {
            return false
        }
        target.parentFile?.mkdirs()
        return if (source.isDirectory) source.copyRecursively(target, true) else source.copyTo(target, true).exists()
    }

    /**
     * Deletes what the directory holds and keeps the directory.
     */
    @JvmStatic
    fun clearDir(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
