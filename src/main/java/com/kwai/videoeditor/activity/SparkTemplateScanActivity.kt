/*
 * Scans a fixed receive directory on external storage for zip archives that hold a .kproject
 * entry, lists them, and turns a tapped archive into a launchable template. initData runs the
 * recursive scan on the IO scheduler and delivers each matching path to the main thread, where the
 * list is shown and refreshed. openSparkZip chains UnzipDirCallable (target directory),
 * UnzipAndResolve (reuse or unpack, read template.json, unpack the inner tfile archive) and
 * buildDependencyDownloads (fetch dependencies), then starts an Intent carrying the template JSON
 * and project directory. Every subscription goes into one CompositeDisposable that is disposed in
 * onDestroy.
 */
package com.kwai.videoeditor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.google.gson.Gson
import com.kwai.videoeditor.R
import com.kwai.videoeditor.download.downloader.DownloadTaskStatus
import com.kwai.videoeditor.download.resource.ResFileInfo
import com.kwai.videoeditor.mvpModel.entity.resOnline.TemplateResourceBean
import com.kwai.videoeditor.mvpModel.manager.westeros.WesterosResLoader
import com.kwai.videoeditor.ui.adapter.SparkScanAdapter
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import unnamed.ActivityPresenter
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.CompositeDisposable
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.DownloadPriority
import unnamed.DownloadTask2
import unnamed.DownloadTaskListener
import unnamed.EditorResManager
import unnamed.ErrorReporter
import unnamed.Function
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.ObservableEmitter
import unnamed.ObservableOnSubscribe
import unnamed.Predicate
import unnamed.ResourceEvent
import unnamed.ResourceHelper
import unnamed.ResourceReadyEvent
import unnamed.TaskManager
import unnamed.ToastUtils

/**
 * @Description 扫描本地指定目录下的模板压缩包
 */
class SparkTemplateScanActivity : BaseActivity<ActivityPresenter>(), SparkScanAdapter.Listener {

    /**
     * Root of the recursive scan, built once when the activity is constructed.
     */
    val qqReceiveDir = Environment.getExternalStorageDirectory().toString() + "/tencent/QQfile_recv"

    /**
     * Placeholder layout, hidden as soon as the first matching archive arrives.
     */
    @BindView(R.id.scan_layout)
    @JvmField
    var scanLayout: RelativeLayout? = null

    /**
     * Result list, made visible together with hiding scanLayout on the first result.
     */
    @BindView(R.id.recycler_view)
    @JvmField
    var recyclerView: RecyclerView? = null

    private var adapter: SparkScanAdapter? = null
    /**
     * Accumulates every emitted path in emission order with no de-duplication; the adapter
     * receives this same list after each append.
     */
    val scannedPaths = arrayListOf<String>()
    /**
     * Holds both the scan subscription and each openSparkZip subscription so onDestroy can cancel
     * them together.
     */
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.activity_spark_scan_layout

    override fun initViews(bundle: Bundle?) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager

        adapter = SparkScanAdapter(this)
        recyclerView?.adapter = adapter
    }

    /**
     * The scan runs off the main thread; each path found hides the placeholder, appends to
     * scannedPaths and refreshes the adapter, while scan errors go to ErrorLogger.
     */
    override fun initData() {
        disposables.add(Observable
                .create(ObservableOnSubscribe<String> { emitter -> scanDirectory(emitter, File(qqReceiveDir)) })
                .subscribeOn(IoScheduler.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { path ->
                    scanLayout?.visibility = View.GONE
                    recyclerView?.visibility = View.VISIBLE
                    scannedPaths.add(path)
                    adapter?.setData(scannedPaths)
                }, ErrorLogger))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops pending scan results and open pipelines from reaching views or starting
        // activities after destruction.
        disposables.dispose()
    }

    /**
     * Depth-first walk that emits the absolute path of each zip containing at least one entry
     * ending in .kproject; for example a/b/t.zip with entry x.kproject is emitted, a zip holding
     * only template.json is not.
     */
    private fun scanDirectory(emitter: ObservableEmitter<String>, dir: File) {
        dir.listFiles().forEach { file ->
            if (file.isDirectory) {
                scanDirectory(emitter, file)
            } else {
                // The extension is compared including its leading dot.
                if (MediaFileUtils.getFileExtension(file.absolutePath) == ".zip") {
                    // A corrupt or unreadable zip throws IOException here and is skipped, so the
                    // walk continues with the next file.
                    try {
                        val zipFile = ZipFile(file.absolutePath)
                        zipFile
                                .entries()
                                .asSequence()
                                .any {
                                    // any stops at the first matching entry, so large archives are
                                    // not read in full once a match is found.
                                    MediaFileUtils.getFileExtension(it.name) == ".kproject"
                                }
                                .takeIf { isKproject -> isKproject }
                                ?.let {
                                    Logger2.i("SparkTemplateActivity", "path = ${file.absolutePath}")
                                    // Emitting from the IO thread; observeOn in initData moves
                                    // handling to the main thread.
                                    emitter.onNext(file.absolutePath)
                                }

                    } catch (e: IOException) {
                        //do nothing
                    }
                }
            }
        }
    }

    /**
     * Called by the adapter listener; the existence check handles archives deleted after the scan
     * listed them.
     */
    override fun openSparkZip(sparkZipPath: String) {
        if (!File(sparkZipPath).exists()) {
            ToastUtils.show(this, getString(R.string.spark_zip_been_deleted))
            return
        }

        // The dialog is dismissed in both the success and the error consumer, so every outcome
        // closes it.
        val loadingDialog = DensityUtils.createLoading(getString(R.string.project_edit_loading), this)
        loadingDialog.show()

        // Order matters: the callable yields the unzip directory, UnzipAndResolve yields
        // (template.json text, project directory), and buildDependencyDownloads re-emits that pair
        // only after all dependencies are downloaded.
        disposables.add(Observable
                .fromCallable(UnzipDirCallable(sparkZipPath))
                .flatMap(UnzipAndResolve(sparkZipPath))
                .flatMap(object : Function<Pair<String, String>, Observable<Pair<String, String>>> {
                    override fun apply(t: Pair<String, String>): Observable<Pair<String, String>> {
                        return buildDependencyDownloads(t)
                    }
                })
                .subscribeOn(IoScheduler.scheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val intent = Intent()
                    // Both values are URI-encoded so characters such as & or = in the JSON cannot
                    // split the query string.
                    intent.data = Uri.parse("kwaiying://mv?json=${Uri.encode(it.first)}&mvZipPath=${Uri.encode(it.second)}&from=local")
                    startActivity(intent)
                    loadingDialog.dismiss()
                }, Consumer {
                    e ->
                    ErrorReporter.SchedulerFactory.report("", 190, e)
                    Logger2.e("SparkTemplateActivity", e)
                    ToastUtils.show(this@SparkTemplateScanActivity, getString(R.string.spark_template_resolve_failed))
                    loadingDialog.dismiss()
                }))
    }

    /**
     * Parses the template JSON and builds one ResFileInfo per dependency, skipping any equal to
     * one already collected; with no tasks the pair is passed straight through.
     */
    private fun buildDependencyDownloads(pair: Pair<String, String>): Observable<Pair<String, String>> {
        val tasks = arrayListOf<ResFileInfo>()
        val parsedTemplate = Gson().fromJson(pair.first, TemplateResourceBean::class.java)
        parsedTemplate.extra?.dependencies
                ?.forEach {
                    val task = ResFileInfo(it.dependencyInfo?.hash, it.dependencyInfo?.url, it.dependencyInfo?.ext)
                    if (!tasks.contains(task)) {
                        tasks.add(task)
                    }
                }

        //同步westeros的素材包下载状态
        if (parsedTemplate.extra?.magicModelNameList?.isNotEmpty() == true) {
            // Magic model names are packed into the hash field of a pseudo-task whose extension
            // marks it for the model loader; joinToString's default ", " separator matches the
            // split in DownloadTaskMapper, e.g. [a, b] becomes "a, b" and splits back to [a, b].
            tasks.add(ResFileInfo(parsedTemplate.extra?.magicModelNameList?.joinToString(), "", ".faceMagicDepModels"))
        }

        return if (tasks.isNotEmpty()) {
            var counter = 0
            // One DownloadTaskMapper instance serves every task, so its counter field counts
            // successes across all tasks and the pair is emitted once, by the inner observable
            // whose success brings counter up to tasks.size.
            Observable.fromIterable(tasks)
                    .map(TaskBuilder())
                    .flatMap(DownloadTaskMapper(counter, tasks, pair))
        } else {
            Observable.just(pair)
        }
    }

    /**
     * 扫描出错时上报并记录日志
     */
    private object ErrorLogger : Consumer<Throwable> {
        /**
         * Scan-stage error sink: reports, prints and logs the error; the scan stream does not
         * retry.
         */
        override fun accept(e: Throwable) {
            ErrorReporter.SchedulerFactory.report("", 88, e)
            e.printStackTrace()
            Logger2.e("SparkTemplateActivity", e)
        }
    }

    /**
     * 构建 DownloadTask2
     */
    private class TaskBuilder : Function<ResFileInfo, DownloadTask2> {
        /**
         * Null hash or extension become empty strings; only .zip dependencies get HIGH priority,
         * other types keep the builder's default.
         */
        override fun apply(task: ResFileInfo): DownloadTask2 {
            val builder = DownloadTask2.DownloadTaskBuilder()
            builder.uri = Uri.parse(task.url)
            builder.hash = task.hash ?: ""
            builder.ext = task.ext ?: ""
            if (task.ext == ".zip") {
                builder.priority = DownloadPriority.HIGH
            }
            return builder.build()
        }
    }

    /**
     * 下载依赖project，包括业务资产模型和zip包等
     */
    private class DownloadTaskMapper(var counter: Int, val tasks: ArrayList<ResFileInfo>, val pair: Pair<String, String>) :
            Function<DownloadTask2, Observable<Pair<String, String>>> {

        /**
         * Each task becomes its own observable that either counts a success, emits the pair on the
         * last success, or fails the whole chain.
         */
        override fun apply(tmpTask: DownloadTask2): Observable<Pair<String, String>> {
            return Observable.create(object : ObservableOnSubscribe<Pair<String, String>> {
                override fun subscribe(emitter: ObservableEmitter<Pair<String, String>>) {
                    // This extension only comes from the pseudo-task added in
                    // buildDependencyDownloads.
                    if (tmpTask.ext == ".faceMagicDepModels") {
                        //魔法表情的依赖，走westeros的下载
                        WesterosResLoader.downloadModels(AppContext.getContext(), tmpTask.hash?.split(", ")
                                ?: listOf(""))
                                .subscribe({
                                    // A true result counts as one finished task; false fails the
                                    // chain with an error.
                                    if (it) {
                                        counter++
                                        if (counter == tasks.size) {
                                            emitter.onNext(pair)
                                            emitter.onComplete()
                                        }
                                    } else {
                                        emitter.onError(Exception("westero download error"))
                                    }
                                }, ErrorForwarder(emitter))

                    } else {
                        // Regular dependencies go through the shared downloader, whose listener
                        // may be called several times per task with intermediate statuses.
                        val downloader = TaskManager.downloader
                        downloader.download(AppContext.getContext(), tmpTask, object : DownloadTaskListener {
                            override fun onDownloadStatusUpdated(downloadTask: DownloadTask2, downloadTaskStatus: DownloadTaskStatus) {
                                when (downloadTaskStatus.status) {
                                    DownloadTaskStatus.Status.Success -> {
                                        // The finished task is removed from the downloader before
                                        // counting it.
                                        TaskManager.downloader.remove(downloadTask)
                                        counter++
                                        if (counter == tasks.size) {
                                            emitter.onNext(pair)
                                            emitter.onComplete()
                                        }
                                    }
                                    // Failed and Stopped both fail the chain with the downloader's
                                    // failure reason, which reaches openSparkZip's error consumer.
                                    DownloadTaskStatus.Status.Failed, DownloadTaskStatus.Status.Stopped -> {
                                        TaskManager.downloader.remove(downloadTask)
                                        emitter.onError(Exception(downloadTaskStatus.failedReason))
                                    }
                                    else -> {
                                        //do nothing
                                    }
                                }
                            }
                        })
                    }
                }
            })
        }

        /**
         * Reports and logs model-loader errors, then forwards them so the chain fails instead of
         * waiting.
         */
        class ErrorForwarder(val emitter: ObservableEmitter<Pair<String, String>>) : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                ErrorReporter.SchedulerFactory.report("", 238, e)
                Logger2.e("SparkTemplateActivity", e)
                emitter.onError(e)
            }
        }
    }

    /**
     * 解压目录
     */
    private class UnzipDirCallable(val sparkZipPath: String) : Callable<String> {
        /**
         * Takes the text before the first dot of the archive name, e.g. "abc.v2.zip" gives "abc",
         * as a child directory of the unzip root; a name without a dot makes substring throw,
         * which surfaces as the resolve-failed toast.
         */
        override fun call(): String {
            val projectName = MediaFileUtils.getFileName(sparkZipPath)
            val unZipRootPath = EditorResManager.getUnzipRoot()
            val substringIndex = projectName.indexOf(".")
            val templateName = projectName.substring(0, substringIndex)
            return MediaFileUtils.getChildDir(unZipRootPath, templateName)
        }
    }

    /**
     * 解压，并获取 kproject 目录和 template.json 内容，未解压时解压后返回
     */
    private class UnzipAndResolve(val zipPath: String) : Function<String, Observable<Pair<String, String>>> {

        /**
         * The Ref holders let the nested mappers write the template text and project path that are
         * later read into the result pair.
         */
        override fun apply(sparkUnzipPath: String): Observable<Pair<String, String>> {
            val templateJsonPath = Ref.ObjectRef<String>()
            templateJsonPath.element = ""
            val kProjectPath = Ref.ObjectRef<String>()
            kProjectPath.element = ""
            // An existing directory is reused only if ResourceHelper reports it unzipped from this
            // archive and it contains a directory whose name starts with tfile; otherwise it is
            // deleted and unpacked again.
            if (File(sparkUnzipPath).exists() && File(sparkUnzipPath).isDirectory) {
                val isUnzipped = ResourceHelper.isUnzipped(sparkUnzipPath, zipPath)
                var hasTemplateZip = false
                for (file in File(sparkUnzipPath).listFiles()) {
                    if (file.isDirectory && file.name.startsWith("tfile")) {
                        kProjectPath.element = file.absolutePath
                        hasTemplateZip = true
                        break
                    }
                }

                if (isUnzipped && hasTemplateZip) {
                    // Despite its name, templateJsonPath holds the contents of template.json, not
                    // its path.
                    templateJsonPath.element = File(sparkUnzipPath, "template.json").readText()
                    return Observable.fromCallable(PairCallable(templateJsonPath, kProjectPath))
                } else {
                    MediaFileUtils.deleteDir(File(sparkUnzipPath))
                }
            }

            // Unpacks the archive into sparkUnzipPath; DownloadedFilter drops every event except
            // ResourceReadyEvent, so progress events never reach ProjectPairMapper.
            return ResourceHelper.observeDownload(zipPath, sparkUnzipPath)
                    .filter(DownloadedFilter)
                    .flatMap(ProjectPairMapper(templateJsonPath, sparkUnzipPath, kProjectPath))
        }

        private object DownloadedFilter : Predicate<ResourceEvent> {
            override fun test(it: ResourceEvent): Boolean {
                return it is ResourceReadyEvent
            }
        }

        /**
         * 解压 kproject，返回 template.json 内容与 kproject 目录
         */
        private class ProjectPairMapper(val templateJsonPath: Ref.ObjectRef<String>, val sparkUnzipPath: String, val kProjectPath: Ref.ObjectRef<String>) :
                Function<ResourceEvent, Observable<Pair<String, String>>> {
            override fun apply(event: ResourceEvent): Observable<Pair<String, String>> {
                // After the outer archive is unpacked, reads template.json and finds the first
                // regular file whose name starts with tfile, the inner project archive.
                templateJsonPath.element = File(sparkUnzipPath, "template.json").readText()
                var kProjectZipPath = ""
                for (file in File(sparkUnzipPath).listFiles()) {
                    if (file.isFile && file.name.startsWith("tfile")) {
                        kProjectZipPath = file.absolutePath
                        break
                    }
                }
                val fileName = File(kProjectZipPath).name
                // The inner archive unpacks into a sibling directory named before its first dot,
                // e.g. tfile_1.zip into tfile_1, which is the directory the reuse branch later
                // finds.
                val name = fileName.substring(0, fileName.indexOf("."))
                val kProjectName = MediaFileUtils.getChildDir(sparkUnzipPath, name)

                // Emits the (template text, project directory) pair only once the inner unpack
                // reports ready.
                return ResourceHelper.observeDownload(kProjectZipPath, kProjectName)
                        .filter(CompletedFilter)
                        .map {
                            val kProject = MediaFileUtils.getChildDir(sparkUnzipPath, name)
                            kProjectPath.element = kProject
                            Pair(templateJsonPath.element, kProjectPath.element)
                        }
            }

            private object CompletedFilter : Predicate<ResourceEvent> {
                override fun test(it: ResourceEvent): Boolean {
                    return it is ResourceReadyEvent
                }
            }
        }

        /**
         * Reads both holders when called, so it returns the values written earlier in
         * UnzipAndResolve.apply.
         */
        private class PairCallable(val first: Ref.ObjectRef<String>, val second: Ref.ObjectRef<String>) : Callable<Pair<String, String>> {
            override fun call(): Pair<String, String> {
                return Pair(first.element, second.element)
            }
        }
    }
}
