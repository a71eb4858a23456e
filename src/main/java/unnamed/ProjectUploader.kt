package unnamed

import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Names for drafts that have none: the day the project was made, numbered when that name is taken.
 * Sends a project's draft to the server for diagnosis: the project file and its folder, as one zip.
 */
object ProjectUploader {
    private const val TAG = "ProjectUploader"
    private const val DATE_PATTERN = "yyyy-MM-dd"
    private const val UPLOAD_PATH = "project/upload"
    const val ERROR_NETWORK = -1
    const val ERROR_PACKAGE = -2

    private val client by lazy { RetrofitService.getClient() }

    @JvmStatic
    fun uploadProject(project: VideoProject, callback: UploadCallback) = upload(project, callback)

    /** Zips the project off the calling thread and posts it; the callback hears how it ended. */
    @JvmStatic
    fun upload(project: VideoProject, callback: UploadCallback) {
        Schedulers.io().scheduleDirect {
            val zip = try {
                packageProject(project)
            } catch (e: Exception) {
                Logger.error(TAG, "package project failed: $e")
                callback.onFailure(ERROR_PACKAGE, e.toString())
                return@scheduleDirect
            }
            post(UPLOAD_PATH, "projectId" to project.getTimestamp().toString(), zip, callback)
        }
    }

    /** Posts [zip] with the form field [field] to the server's [path] and deletes it; the callback hears how it ended. */
    @JvmStatic
    fun post(path: String, field: Pair<String, String>, zip: File, callback: UploadCallback?) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(field.first, field.second)
            .addFormDataPart("file", zip.name, RequestBody.create(MediaType.parse("application/zip"), zip))
            .build()
        val request = Request.Builder().url(NetworkConfig.baseUrl + path).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                zip.delete()
                callback?.onFailure(ERROR_NETWORK, e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val size = zip.length()
                zip.delete()
                response.use {
                    if (it.isSuccessful) {
                        callback?.onProgress(size, size)
                        callback?.onSuccess()
                    } else {
                        callback?.onFailure(it.code(), it.message())
                    }
                }
            }
        })
    }

    /** Adds every file under [root] to [out], under the folder's name. */
    @JvmStatic
    fun addFolder(out: ZipOutputStream, root: File) {
        root.walkTopDown().filter { it.isFile }.forEach { file ->
            out.putNextEntry(ZipEntry(root.name + "/" + file.relativeTo(root).invariantSeparatorsPath))
            file.inputStream().use { input -> input.copyTo(out) }
            out.closeEntry()
        }
    }

    /** A new temp zip named from [prefix], written by [fill]; if writing fails, the part-written zip is deleted. */
    @JvmStatic
    fun zipTo(prefix: String, fill: (ZipOutputStream) -> Unit): File {
        val zip = File.createTempFile(prefix, ".zip")
        try {
            ZipOutputStream(zip.outputStream().buffered()).use(fill)
        } catch (e: Exception) {
            zip.delete()
            throw e
        }
        return zip
    }

    /** The project as saved ("project.draft") and every file under its root folder, if it has one. */
    private fun packageProject(project: VideoProject): File =
        zipTo("project_${project.getTimestamp()}_") { out ->
            out.putNextEntry(ZipEntry("project.draft"))
            out.write(project.toProtoBuffer().toByteArray())
            out.closeEntry()
            val root = project.getRootDir()?.takeIf { it.isNotEmpty() }?.let { File(it) }
            if (root != null && root.isDirectory) {
                addFolder(out, root)
            }
        }

    @JvmStatic
    fun generateTitleForProject(project: VideoProject): String {
        val created = project.getCreatedTime().takeIf { it > 0 } ?: project.getTimestamp()
        return SimpleDateFormat(DATE_PATTERN, Locale.US).format(Date(created))
    }

    /** A title not among the existing draft names (a list or map of names, or a pair holding one). */
    @JvmStatic
    fun generateName(existing: Any?, project: VideoProject): String {
        val taken = namesIn(existing)
        val base = generateTitleForProject(project)
        if (base !in taken) {
            return base
        }
        var index = 2
        while ("$base($index)" in taken) {
            index++
        }
        return "$base($index)"
    }

    @JvmStatic
    fun generateProjectName(existing: Any?, project: VideoProject): String = generateName(existing, project)

    private fun namesIn(value: Any?): Set<String> = when (value) {
        null -> emptySet()
        is String -> setOf(value)
        is Pair<*, *> -> namesIn(value.first) + namesIn(value.second)
        is Map<*, *> -> namesIn(value.keys) + namesIn(value.values)
        is Iterable<*> -> value.flatMap { namesIn(it) }.toSet()
        is Array<*> -> value.flatMap { namesIn(it) }.toSet()
        else -> emptySet()
    }
}
