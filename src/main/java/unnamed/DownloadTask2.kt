/*
 * Describes one fetch and works out where it lands. resourceId names the file, getTargetFile and
 * getUnzipDir place it, and needsUnzip decides which of them getResultFile reports. Equality and
 * hashing use only the url and the result file, so two tasks that fetch the same url to the same
 * place are equal whatever their priority, hash or processor. The builder collects fields through
 * several alias setters and builds either this class or DownloadTask.
 */
package unnamed

import android.net.Uri
import java.io.File

/**
 * One file to fetch. Unless [filePath] is given it is stored as RESOURCE_OBJ_DIR/<resourceId><suffix>,
 * and a ".zip" without a processor is unpacked to RESOURCE_UNZIP_DIR/<resourceId>.
 */
open class DownloadTask2(
    val uri: Uri?,
    val hash: String?,
    val ext: String?,
    val priority: DownloadPriority,
    val fileName: String?,
    val fileSuffix: String?,
    val filePath: String?,
    val processor: DownloadProcessor?
) {

    val url: String?
        get() = uri?.toString()

    /**
     * The name the resource is stored under: the given file name, else its hash, else the url's hash.
     */
    val resourceId: String?
        get() = fileName?.takeIf { it.isNotEmpty() } ?: hash?.takeIf { it.isNotEmpty() } ?: url?.hashCode()?.toString()

    fun getTargetFile(): File {
        // A non-empty filePath is used as it stands; no suffix is added and RESOURCE_OBJ_DIR is
        // not involved.
        filePath?.takeIf { it.isNotEmpty() }?.let { return File(it) }
        // For example, resourceId "abc" with fileSuffix ".zip" gives RESOURCE_OBJ_DIR/abc.zip.
        // fileSuffix wins over ext, even when it is empty, and with neither set the name has no
        // extension.
        return File(AppContext.RESOURCE_OBJ_DIR, resourceId + (fileSuffix ?: ext ?: ""))
    }

    /**
     * The suffix check ignores case, so ".ZIP" counts. ext is consulted only when fileSuffix is
     * null, so an empty fileSuffix stops a ".zip" ext from counting.
     */
    fun needsUnzip(): Boolean = processor == null && filePath.isNullOrEmpty() && (fileSuffix ?: ext).equals(".zip", true)

    fun getUnzipDir(): File = File(AppContext.RESOURCE_UNZIP_DIR, resourceId ?: "")

    /**
     * Where the finished resource is: the unpacked folder for a zip, else the downloaded file.
     */
    fun getResultFile(): File = if (needsUnzip()) getUnzipDir() else getTargetFile()

    /**
     * This compares result files, so a task that unpacks and one that does not, for the same url,
     * are not equal.
     */
    override fun equals(other: Any?): Boolean =
        other is DownloadTask2 && other.url == url && other.getResultFile() == getResultFile()

    /**
     * Built from the same url and result file as equals, so equal tasks get equal hashes. A null
     * url hashes like the empty string.
     */
    override fun hashCode(): Int = (url ?: "").hashCode() * 31 + getResultFile().hashCode()

    open class DownloadTaskBuilder {
        // The setters are renamed for Java (assignUri, assignHash and so on), so they do not clash
        // with the chaining setUri, setHash, setExt and setPriority methods below.
        @set:JvmName("assignUri")
        var uri: Uri? = null
        @set:JvmName("assignHash")
        var hash: String? = null
        @set:JvmName("assignExt")
        var ext: String? = null
        @set:JvmName("assignPriority")
        var priority: DownloadPriority = DownloadPriority.DEFAULT
        // extension reads and writes ext, so it, setExt, extension() and fileType() all change the
        // same field.
        var extension: String?
            get() = ext
            set(value) { ext = value }
        private var fileName: String? = null
        private var fileSuffix: String? = null
        private var filePath: String? = null
        // Protected so that subclass builders can reach the processor.
        protected var processor: DownloadProcessor? = null

        fun setUri(uri: Uri?): DownloadTaskBuilder = apply { this.uri = uri }
        fun uri(uri: Uri?): DownloadTaskBuilder = setUri(uri)
        fun resUrl(uri: Uri?): DownloadTaskBuilder = setUri(uri)

        fun setHash(hash: String?): DownloadTaskBuilder = apply { this.hash = hash }
        fun hash(hash: String?): DownloadTaskBuilder = setHash(hash)
        fun setDownloadHash(hash: String?): DownloadTaskBuilder = setHash(hash)

        fun setExt(ext: String?): DownloadTaskBuilder = apply { this.ext = ext }
        fun extension(ext: String?): DownloadTaskBuilder = setExt(ext)
        fun fileType(ext: String?): DownloadTaskBuilder = setExt(ext)

        fun setPriority(priority: DownloadPriority): DownloadTaskBuilder = apply { this.priority = priority }
        fun priority(priority: DownloadPriority): DownloadTaskBuilder = setPriority(priority)

        fun setFileName(fileName: String?): DownloadTaskBuilder = apply { this.fileName = fileName }
        fun setFileSuffix(fileSuffix: String?): DownloadTaskBuilder = apply { this.fileSuffix = fileSuffix }
        fun setFilePath(filePath: String?): DownloadTaskBuilder = apply { this.filePath = filePath }
        fun setProcessor(processor: DownloadProcessor?): DownloadTaskBuilder = apply { this.processor = processor }

        // Builds the base class; DownloadTask's builder overrides this to return buildTask's
        // result.
        open fun build(): DownloadTask2 = DownloadTask2(uri, hash, ext, priority, fileName, fileSuffix, filePath, processor)

        // Takes the same fields as build but creates the DownloadTask subclass.
        protected fun buildTask(): DownloadTask = DownloadTask(uri, hash, ext, priority, fileName, fileSuffix, filePath, processor)
    }
}
