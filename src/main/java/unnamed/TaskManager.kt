/*
 * Runs resource downloads through one lazily created Downloader. download registers a Job per task
 * and queues it on a three-thread pool ordered by priority, then by arrival. The Job fetches over
 * OkHttp into a ".part" file, then optionally post-processes or unzips the result. Every status
 * goes through publish, which records it as lastStatus and posts it to the job's listeners on the
 * main thread. The jobs map, guarded by its own lock, holds queued and running jobs. finish, fail,
 * stopDownload, remove and cancelAll take entries out, and a repeated download of an equal task
 * joins the live job.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import io.reactivex.disposables.Disposable
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.ZipInputStream

/**
 * Holds the app's one resource downloader.
 */
object TaskManager {

    /**
     * Created on first use and shared by instance, cancelAll and release.
     */
    @JvmStatic
    val downloader: Downloader by lazy { Downloader() }

    @JvmStatic
    val instance: Downloader
        get() = downloader

    @JvmStatic
    fun cancelAll() = downloader.cancelAll()

    /**
     * Same as cancelAll; the downloader stays usable afterwards.
     */
    @JvmStatic
    fun release() = downloader.cancelAll()

    /**
     * Fetches files over HTTP, three at a time, HIGH priority first. A task whose result is already on
     * disk succeeds at once from the cache. Listeners hear every status on the main thread.
     */
    class Downloader {
        private val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        private val order = AtomicLong()
        // Core and maximum are both 3, so at most three jobs run at once, and the rest wait
        // ordered by Job.compareTo. Only Jobs are executed here, which the priority queue needs to
        // compare its elements.
        private val executor = ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, PriorityBlockingQueue<Runnable>())
        private val mainHandler = Handler(Looper.getMainLooper())
        // Maps each task to its live job in insertion order; every access synchronizes on the map
        // itself.
        private val jobs = LinkedHashMap<DownloadTask2, Job>()

        fun download(context: Context, task: DownloadTask2, listener: DownloadTaskListener?) {
            // The check and insert happen under one lock, so two calls for an equal task cannot
            // both start a job.
            synchronized(jobs) {
                val running = jobs[task]
                // The new listener joins the live job and is replayed only the last status, so it
                // need not wait for the next update; other listeners hear nothing extra.
                if (running != null && !running.cancelled) {
                    listener?.let { running.listeners.add(it) }
                    running.lastStatus?.let { notify(task, listOfNotNull(listener), it) }
                    return
                }
                // order gives each job a rising sequence, which breaks priority ties first come,
                // first served.
                val job = Job(task, order.incrementAndGet())
                listener?.let { job.listeners.add(it) }
                jobs[task] = job
                // Pending is posted before the job is queued, and the main handler runs posts in
                // order, so listeners hear Pending first.
                job.publish(DownloadTaskStatus.getPending())
                executor.execute(job)
            }
        }

        fun start(context: Context, task: DownloadTask2, listener: DownloadTaskListener?) = download(context, task, listener)

        fun startDownload(context: Context, task: DownloadTask2, listener: DownloadTaskListener?) = download(context, task, listener)

        /**
         * Stops the task if it is still running; its listeners hear Stopped.
         */
        fun stopDownload(task: DownloadTask2) {
            // The job is removed before it is cancelled, so a download right after starts a fresh
            // job. A task that is not in the map is ignored.
            val job = synchronized(jobs) { jobs.remove(task) } ?: return
            job.cancel()
        }

        /**
         * Forgets a finished task and its listeners.
         */
        fun remove(task: DownloadTask2) {
            // Nothing is cancelled here: a running job keeps going, but with its listeners
            // cleared, its later statuses reach no one.
            synchronized(jobs) { jobs.remove(task) }?.listeners?.clear()
        }

        fun cancelAll() {
            // The map is copied and cleared under the lock, then each job is cancelled outside it.
            val all = synchronized(jobs) { ArrayList(jobs.values).also { jobs.clear() } }
            all.forEach { it.cancel() }
        }

        // Runs on the main looper over the list it is given. The is-check smart-casts task, so a
        // DownloadTask is passed to the listener as that type.
        private fun notify(task: DownloadTask2, listeners: List<DownloadTaskListener>, status: DownloadTaskStatus) {
            mainHandler.post {
                listeners.forEach {
                    if (task is DownloadTask) it.onDownloadStatusUpdated(task, status) else it.onDownloadStatusUpdated(task, status)
                }
            }
        }

        private inner class Job(val task: DownloadTask2, val sequence: Long) : Runnable, Comparable<Job> {
            val listeners = java.util.concurrent.CopyOnWriteArrayList<DownloadTaskListener>()
            /**
             * The last published status, replayed to listeners that join later.
             */
            @Volatile var lastStatus: DownloadTaskStatus? = null
            @Volatile var cancelled = false
            @Volatile private var call: Call? = null
            @Volatile private var processing: Disposable? = null
            private val startTime = System.currentTimeMillis()

            /**
             * A lower priority ordinal runs first; equal priorities run by sequence, so jobs with
             * sequences 4 and 7 run 4, then 7.
             */
            override fun compareTo(other: Job): Int {
                val byPriority = task.priority.ordinal.compareTo(other.task.priority.ordinal)
                return if (byPriority != 0) byPriority else sequence.compareTo(other.sequence)
            }

            fun publish(status: DownloadTaskStatus) {
                lastStatus = status
                notify(task, ArrayList(listeners), status)
            }

            /**
             * A second cancel returns at once. The first aborts the HTTP call and the processing
             * subscription, then publishes Stopped with start and end times.
             */
            fun cancel() {
                if (cancelled) return
                cancelled = true
                call?.cancel()
                processing?.dispose()
                publish(DownloadTaskStatus.Builder().withStatus(DownloadTaskStatus.Status.Stopped)
                    .withDownloadStartTime(startTime).withDownloadEndTime(System.currentTimeMillis()).build())
            }

            override fun run() {
                // A job cancelled while it was queued still reaches run and exits here without
                // publishing anything.
                if (cancelled) return
                try {
                    val processor = task.processor
                    val localFile = processor?.getLocalFile(task)
                    val result = task.getResultFile()
                    // Cache hit: with no processor and the result file already on disk, the job
                    // succeeds with fromCache true and skips the network.
                    if (localFile == null && processor == null && result.exists()) {
                        finish(result, true)
                        return
                    }
                    // A processor's local file skips the network; otherwise fetch downloads into
                    // the target file.
                    val file = localFile ?: fetch()
                    if (cancelled) return
                    val downloaded = DownloadTaskStatus.Builder().withStatus(DownloadTaskStatus.Status.Downloaded)
                        .withTotalSize(file.length()).withDownloadedSize(file.length()).withResultFile(file)
                        .withDownloadStartTime(startTime).build()
                    publish(downloaded)
                    when {
                        processor != null -> {
                            var last = downloaded
                            // Each emission is remembered and republished as PostProcessing. On
                            // completion, the last emitted result file (or else the downloaded
                            // file) becomes Success, marked fromCache when the processor supplied
                            // a local file. An error goes to fail.
                            processing = processor.process(task, downloaded).subscribe(
                                { last = it; if (!cancelled) publish(it.copy(status = DownloadTaskStatus.Status.PostProcessing)) },
                                { fail(it) },
                                { if (!cancelled) finish(last.resultFile ?: file, localFile != null) })
                        }
                        // Without a processor, a zipped task is unpacked, and its unzip directory
                        // becomes the result file.
                        task.needsUnzip() -> {
                            publish(downloaded.copy(status = DownloadTaskStatus.Status.PostProcessing))
                            unzip(file, task.getUnzipDir())
                            finish(task.getUnzipDir(), false)
                        }
                        else -> finish(file, false)
                    }
                } catch (e: Throwable) {
                    // Any throw, including a call aborted by cancel or a rejected zip entry, ends
                    // as Failed unless the job was cancelled.
                    fail(e)
                }
            }

            /**
             * Streams the body into a ".part" file beside the target and renames it only when
             * complete, so a cut-off download is not left under the final name.
             */
            private fun fetch(): File {
                val url = task.url
                if (url.isNullOrEmpty()) {
                    throw IOException("download task has no url")
                }
                val target = task.getTargetFile()
                target.parentFile?.mkdirs()
                val partial = File(target.path + ".part")
                val newCall = client.newCall(Request.Builder().url(url).build())
                // Kept so that cancel can abort the blocking execute from another thread.
                call = newCall
                newCall.execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        throw IOException("download failed: HTTP ${response.code()} $url")
                    }
                    // contentLength is -1 when the server sends no length; total is then reported
                    // as 0.
                    val total = body.contentLength()
                    var done = 0L
                    var lastReport = 0L
                    body.byteStream().use { input ->
                        partial.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                done += read
                                val now = System.currentTimeMillis()
                                // Progress is limited to one Downloading status per 100 ms.
                                // lastReport starts at 0, so the first chunk always reports.
                                if (now - lastReport >= 100) {
                                    lastReport = now
                                    publish(DownloadTaskStatus.Builder().withStatus(DownloadTaskStatus.Status.Downloading)
                                        .withTotalSize(if (total > 0) total else 0).withDownloadedSize(done)
                                        .withDownloadStartTime(startTime).build())
                                }
                            }
                        }
                    }
                }
                // An old target is deleted first so the finished file can take its place.
                if (target.exists()) target.delete()
                if (!partial.renameTo(target)) {
                    throw IOException("cannot move download to $target")
                }
                return target
            }

            private fun finish(file: File, fromCache: Boolean) {
                if (cancelled) return
                publish(DownloadTaskStatus.Builder().withStatus(DownloadTaskStatus.Status.Success)
                    .withTotalSize(file.length()).withDownloadedSize(file.length()).withResultFile(file)
                    .withFromCache(fromCache).withDownloadStartTime(startTime)
                    .withDownloadEndTime(System.currentTimeMillis()).build())
                // The entry is removed only if the map still holds this job, so a newer job for
                // the same task, started after a stop, is not dropped.
                synchronized(jobs) { if (jobs[task] === this) jobs.remove(task) }
            }

            private fun fail(e: Throwable) {
                if (cancelled) return
                android.util.Log.e("TaskManager", "download failed ${task.url}", e)
                publish(DownloadTaskStatus.Builder().withStatus(DownloadTaskStatus.Status.Failed)
                    .withFailedReason(e.message ?: e.javaClass.name).withDownloadStartTime(startTime)
                    .withDownloadEndTime(System.currentTimeMillis()).build())
                synchronized(jobs) { if (jobs[task] === this) jobs.remove(task) }
            }
        }
    }

    /**
     * Unpacks [zip] into [dir] (replacing what was there), refusing entries that would leave it.
     */
    @JvmStatic
    fun unzip(zip: File, dir: File) {
        // Unpacks into a sibling ".tmp" directory and swaps it in only after every entry is
        // written, so a failed unzip leaves the old dir as it was.
        val temp = File(dir.path + ".tmp")
        temp.deleteRecursively()
        temp.mkdirs()
        // The trailing separator makes the prefix test exact: with root /a/x.tmp/, an entry that
        // resolves to /a/x.tmpz/f fails it.
        val root = temp.canonicalPath + File.separator
        ZipInputStream(zip.inputStream().buffered()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                val out = File(temp, entry.name)
                // An entry such as ../../f resolves outside temp and aborts the whole unzip.
                if (!out.canonicalPath.startsWith(root)) {
                    throw IOException("zip entry outside target: ${entry.name}")
                }
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    out.outputStream().use { input.copyTo(it) }
                }
            }
        }
        // The old contents go only now; if the rename then fails, dir is gone and the unpacked
        // files remain under ".tmp".
        dir.deleteRecursively()
        if (!temp.renameTo(dir)) {
            throw IOException("cannot move unpacked files to $dir")
        }
    }
}
