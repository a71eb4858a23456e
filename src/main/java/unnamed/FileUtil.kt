package unnamed

import android.os.StatFs
import java.io.File

object FileUtil {

    @JvmStatic
    fun isFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun isFileExist(file: File?): Boolean = file?.exists() == true

    @JvmStatic
    fun joinPath(parent: String?, child: String?): String = File(parent ?: "", child ?: "").path

    /** Files in hidden folders (a path part starting with a dot) are not shown in the album. */
    @JvmStatic
    fun isExcluded(path: String?): Boolean =
        path.isNullOrEmpty() || path.split('/').any { it.startsWith(".") && it != "." && it != ".." }

    @JvmStatic
    fun isSupportedImage(path: String?): Boolean =
        path?.substringAfterLast('.', "")?.lowercase() in setOf("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic", "heif")

    /**
     * The path of child under parent; the parent directory is created when missing.
     */
    @JvmStatic
    fun getChildDir(parent: File, child: String?): String {
        if (!parent.exists()) {
            parent.mkdirs()
        }
        return File(parent, child ?: "").absolutePath
    }

    @JvmStatic
    fun getChildDir(parent: String, child: String?): String = getChildDir(File(parent), child)

    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && (!file.exists() || file.deleteRecursively())

    /**
     * Whether the app's files directory has at least [bytes] free.
     */
    @JvmStatic
    fun hasAvailableSpace(bytes: Long): Boolean {
        val stat = StatFs(AppContext.getContext().filesDir.absolutePath)
        return stat.availableBytes >= bytes
    }
}
