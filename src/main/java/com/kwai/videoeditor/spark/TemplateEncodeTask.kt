/*
 * Turns a video project into a shareable template package and a demo video. startExport first
 * restores draft state and strips the project on an IO thread, then on the main thread builds and
 * runs an editor SDK ExportTask and starts runExportPipeline. That pipeline waits for three
 * results: the project and template JSON files, which come after transcoding, the basic info JSON,
 * and the export result from exportListener. On success it zips the files, copies or unpacks them
 * into outputDir and saves a SparkTemplate record. Progress reported to the callback is 95% export
 * and 5% zipping. A task can be started only once, and cancelExport tears down every stage and
 * deletes the work directory.
 */
package com.kwai.videoeditor.spark

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.spark.encode.SparkProjectEncode
import com.kwai.videoeditor.mvpModel.entity.facemagic.EffectResultJsonBean
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import com.kwai.videoeditor.mvpModel.entity.transcode.TransCodeInfoEntity
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.utils.AECompiler
import com.kwai.videoeditor.utils.buildExportUserInfo
import com.kwai.videoeditor.utils.prepareForExport
import unnamed.Analytics
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.AppInfoManager
import unnamed.CacheAwareFetcher
import unnamed.Clip
import unnamed.CompositeDisposable
import unnamed.DependencyInfo
import unnamed.DeviceInfo
import unnamed.EditorResManager
import unnamed.ErrorReporter
import unnamed.ExportAnalyticsHelper
import unnamed.ExportCallback
import unnamed.ExportErrorReporter
import unnamed.ExportEventInfo
import unnamed.ExportProgressListener
import unnamed.ExportResult
import unnamed.ExportSettingsStore
import unnamed.FileUtils
import unnamed.FrameRateCalculator
import unnamed.Function3
import unnamed.HandlerUtils
import unnamed.HashUtils
import unnamed.HiddenUserInfoEncoder
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.MediaAsset
import unnamed.MediaFileUtils
import unnamed.Observable
import unnamed.PrepareResourceResult
import unnamed.ResolutionChecker
import unnamed.ResourceFileInfo
import unnamed.ResourceRequest
import unnamed.RxErrorHandler
import unnamed.SparkTemplateCache
import unnamed.SparkTemplateDataSource
import unnamed.SparkTemplateLocalDataSource
import unnamed.TransCodeServiceClient
import unnamed.TransCodeTaskListener
import unnamed.TranscodeKey
import unnamed.UserSession
import unnamed.VideoProject
import unnamed.VideoProjectUtil
import unnamed.ZipResult
import unnamed.ZipResultWrapper
import unnamed.ZipUtils
import unnamed.isLocked
import unnamed.projectId
import unnamed.timeline
import unnamed.toProtoBuffer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The two id sets mark which assets and texts the template lets users replace; doTransCode uses
 * the asset set to route transcode output into the replaceable directory, and both sets go to
 * every JSON encoder.
 */
class TemplateEncodeTask(
    private val context: Context,
    val videoProject: VideoProject,
    private val name: String,
    private val description: String,
    private val coverPath: String,
    private val replaceableAssetsList: Set<Long>,
    private val replaceableTextList: Set<Long>,
    private val transCodeManager: TransCodeServiceClient,
    private val callback: ExportCallback
) {

    /**
     * Set by the first startExport call; a second call throws instead of running the pipeline
     * again.
     */
    private var started = false
    /**
     * Both fields are assigned on the main thread before runExportPipeline subscribes, and its
     * Error branch dereferences them with !!.
     */
    private var exportTask: ExportTask? = null
    private var exportOptions: EditorSdk2.ExportOptions? = null
    /**
     * elapsedRealtime at export start; the cost event reports the difference in whole seconds.
     */
    private var startTime = 0L
    /**
     * Makes cancelExport act only once; later calls only log.
     */
    private var cancelled = false

    /**
     * Volatile because it is written by the main-thread progress subscriber and read from IO
     * threads inside updateProgress.
     */
    @Volatile
    private var exportProgress = 0.0 //[0, 1]
    /**
     * Written on the pipeline's IO thread (0.5 at completion, +0.1 per zipped file, then 1.0) and
     * read on the main thread.
     */
    @Volatile
    private var zipProgress = 0.0 //[0, 1]

    /**
     * One timestamp shared by the work dir, the tfile folder, the output dir and the zip name, so
     * all outputs of a run carry the same suffix.
     */
    private val timestamp = System.currentTimeMillis().toString()
    private val workDir = File(EditorResManager.getTempDir(), "tmp_$timestamp")
    private val tfileName = "tfile_$timestamp"
    /**
     * Layout is workDir/tfile_<ts>, with transcoded non-replaceable clips here and replaceable
     * ones in its "replaceable" child.
     */
    private val tfileDirPath = "${workDir}${File.separator}${tfileName}"
    private val replaceableDirPath = "${tfileDirPath}${File.separator}replaceable"
    /**
     * Supplies progressSubject for progress updates and resultSubject, which runExportPipeline
     * combines with the JSON results.
     */
    private val exportListener = ExportProgressListener()
    /**
     * Final destination, named <projectId>_<timestamp> under the export dir.
     */
    private val outputDir = File(EditorResManager.getExportDir(), "${videoProject.projectId}_$timestamp")
    private val encodeHelper: SparkTemplateDataSource = SparkTemplateLocalDataSource
    private val disposables = CompositeDisposable()

    /**
     * Order matters: the native export stops first, clearing disposables keeps the pipeline from
     * calling back again, then the callback hears onCancel once, pending transcodes stop, and the
     * temp dir is removed off the main thread.
     */
    fun cancelExport() {
        Logger2.error(TAG, "user do cancel")
        if (!cancelled) {
            exportTask?.cancel()
            disposables.clear()
            callback.onCancel()
            transCodeManager.cancelAll()
            cancelled = true
            IoScheduler.io().scheduleDirect {
                MediaFileUtils.deleteDir(workDir)
            }
        }
    }

    /**
     * mkdirs also creates workDir and the tfile folder, so this one call builds the whole temp
     * tree; false means creation failed.
     */
    private fun createReplaceableDir(): Boolean {
        val dir = File(replaceableDirPath)
        if (!dir.exists()) {
            return dir.mkdirs()
        }
        return true
    }

    /**
     * Builds a fresh timestamp instead of the field, so this JSON's timestamp can differ from the
     * folder suffix; uniqueId is the md5 of project id, that timestamp and the device id.
     */
    private fun createBasicInfoObservable(): Observable<File> {
        return Observable.fromCallable {
            val timestamp = System.currentTimeMillis().toString()
            val uniqueId = HashUtils.md5("${videoProject.projectId}$timestamp${DeviceInfo.getDeviceId()}")
            // The error lambda rethrows, which makes fromCallable emit onError, and
            // runExportPipeline's zip then fails.
            val path = SparkProjectEncode.getInstance().encodeReplaceableBasicInfoTJson(
                workDir.absolutePath,
                "android",
                "2.3.1.204000",
                timestamp,
                uniqueId
            ) { throw it }
            File(path)
        }
    }

    /**
     * Runs the blocking transcode first because the project JSON needs the set of asset ids that
     * transcoded successfully; flatMap then adds the template JSON, giving (project JSON, template
     * JSON).
     */
    private fun createProjectAndTemplateObservable(): Observable<Pair<File, File>> {
        return Observable.fromCallable {
            val set = doTransCode(videoProject)
            val path = SparkProjectEncode.getInstance().encodeReplaceableProjectTJson(
                workDir.absolutePath,
                tfileName,
                replaceableAssetsList,
                replaceableTextList,
                set,
                videoProject
            ) { throw it }
            File(path)
        }.flatMap { file ->
            createTemplateJsonObservable(file)
        }
    }

    /**
     * Not reentrant: started is set before any validation, so even a run that fails early cannot
     * be retried on the same instance.
     */
    fun startExport() {
        if (started) {
            throw RuntimeException("task has been executed")
        }
        started = true
        // Progress values are moved to the main thread before being stored and forwarded.
        disposables.add(
            exportListener.progressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    exportProgress = it
                    updateProgress()
                }, RxErrorHandler.getErrorConsumer("", 106))
        )
        // Directory creation is checked before the project id, so a missing dir reports onError
        // without the analytics event logged below.
        if (!createReplaceableDir()) {
            Logger2.error(TAG, "create work dir failed")
            callback.onError()
            return
        }

        // A zero project id is treated as an invalid project, so export is refused.
        if (videoProject.projectId == 0L) {
            Logger2.error(TAG, "the project id is 0")
            callback.onError()
            Analytics.logEventValue("spark_video_export_error", "project_transport_null")
            return
        }

        Logger2.debug(TAG, "startExport: ${videoProject.projectId}")
        disposables.add(
            Observable.fromCallable {
                restoreDraftState(videoProject)
                prepareProject(videoProject)
                VideoProjectUtil.prepareForExport(videoProject)
            }.subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only IOException is caught here; the option-creation failure from
                    // createExportTask is rethrown as RuntimeException and is not handled by this
                    // catch.
                    try {
                        val pair = createExportTask()
                        exportTask = pair.first
                        exportOptions = pair.second
                        startTime = SystemClock.elapsedRealtime()
                        // The demo video export starts before runExportPipeline subscribes to its
                        // result stream.
                        exportTask?.run()

                        val eventInfo = ExportEventInfo().apply {
                            fillWithProject(videoProject)
                        }
                        ExportAnalyticsHelper.onStart(eventInfo)
                        Analytics.logEvent("spark_video_export_service_start", ExportAnalyticsHelper.buildParams(exportOptions, eventInfo))

                        runExportPipeline()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        Logger2.error(TAG, e.message)
                        callback.onError()
                    }
                }, { throwable ->
                    RxErrorHandler.report("", 147, throwable)
                    throwable.printStackTrace()
                    Logger2.error(TAG, throwable.message)
                    ErrorReporter.report(throwable.toString(), TAG)
                    callback.onError()
                })
        )
    }

    /**
     * Weighted as 0.95 export plus 0.05 zip: export 0.6 with zip 0 reports 0.57; at completion
     * export 1.0 and zip 0.5 give 0.975; callbacks always run on the main thread.
     */
    private fun updateProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            callback.onProgress(0.95 * exportProgress + 0.05 * zipProgress)
        } else {
            HandlerUtils.getMainHandler().post {
                callback.onProgress(0.95 * exportProgress + 0.05 * zipProgress)
            }
        }
    }

    //获取模板的字体id映射关系
    private fun loadFontDependencies(): List<DependencyInfo> {
        // Blocks until the typeface resource list arrives, then builds one dependency entry per
        // used font id that has a full download record.
        return AppContext.getInstance().singleInstanceManager.fontResourceManager
            .getTypefaceResources()
            .map { result ->
                //遍历生产依赖项
                mutableListOf<DependencyInfo>().apply {
                    val parsedSet = mutableSetOf<String>()

                    // Scans every group and every font in the list for a matching id, so a font
                    // listed twice with complete data yields two entries.
                    fun addFont(fontId: String) {
                        if (parsedSet.contains(fontId)) {
                            //已经解析过此字体, 跳过
                            return
                        }
                        result.forEach {
                            it.list?.forEach { fontInfo ->
                                if (fontId == fontInfo.id) {
                                    val fontResInfo = fontInfo.fontResInfo
                                    // Fonts without a url, hash or extension are skipped and
                                    // produce no dependency.
                                    if (fontResInfo != null && !fontResInfo.url.isNullOrEmpty() && !fontResInfo.hash.isNullOrEmpty() && !fontResInfo.ext.isNullOrEmpty()) {
                                        add(
                                            DependencyInfo(
                                                fontId,
                                                "font",
                                                ResourceFileInfo(
                                                    fontResInfo.url,
                                                    fontResInfo.hash,
                                                    fontResInfo.ext
                                                )
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        // Marked parsed even when no match was found, so an unknown id is not
                        // searched again for later stickers.
                        parsedSet.add(fontId)
                    }

                    videoProject.subtitleStickers.forEach {
                        // textModel!! throws if a subtitle sticker has no text model, failing the
                        // template JSON stream.
                        addFont(it.textModel!!.fontId)
                    }
                    // The extra id "-1" is requested once, only when the project has at least one
                    // subtitle.
                    if (videoProject.subtitleStickers.isNotEmpty()) addFont("-1")
                }
            }.blockingSingle()
    }

    //获取模板的模型资源文件映射关系
    private fun loadModelDependencies(): List<String> {
        // Requests the face magic resource list, the source of effect-to-model mappings.
        val request = ResourceRequest.Builder("/rest/n/snapcut/app/resource/getMagicFace").run {
            addParam("FACE_MAGIC")
            build()
        }

        // blockingLast takes the final emission, so if the cached fetch emits more than once the
        // last response's list is returned.
        return CacheAwareFetcher.fetchWithCache(request)
            .map {
                Gson().fromJson<EffectResultJsonBean>(it, object : TypeToken<EffectResultJsonBean>() {}.type)
            }
            .map { root ->
                mutableMapOf<Int, List<String>>().apply {
                    // Maps effect id to its model list; effects missing either field are skipped,
                    // and a repeated id keeps the later list.
                    root.resourceList?.forEach { category ->
                        category.effects?.forEach { effect ->
                            if (effect.id != null && effect.depModeles != null) {
                                put(effect.id!!, effect.depModeles!!)
                            }
                        }
                    }
                }
            }.map { resources ->
                mutableListOf<String>().apply {
                    //查找project中使用到的特效依赖
                    videoProject.trackAssets.forEach { asset ->
                        asset.faceMagicModels?.forEach { model ->
                            resources[model.id.toInt()]?.apply {
                                addAll(this)
                            }
                        }
                    }
                }.distinct()
            }
            .subscribeOn(IoScheduler.io())
            .blockingLast()
    }

    //从草稿中恢复工程状态
    private fun restoreDraftState(project: VideoProject) {
        // The draft state is copied only when it is PROCESSED and its cover is locked; otherwise
        // the project keeps its current state.
        val projectState = DraftDataManager.getDraftProject(project.projectId)
        if (projectState != null && projectState.state == VideoProjectState.PROCESSED && MediaFileUtils.isLocked(projectState.coverPath)) {
            project.state = projectState.state
        }
    }

    /**
     * Builds two transcode batches, non-replaceable and replaceable, runs both, and returns the
     * ids of assets whose transcode succeeded according to TransCodeTaskListener.
     */
    private fun doTransCode(project: VideoProject): Set<Long> {
        val infoList = mutableListOf<TransCodeInfoEntity>()
        val replaceableInfoList = mutableListOf<TransCodeInfoEntity>()
        //按源文件路径及转码参数对资源分组
        val encodeAssetsMap = mutableMapOf<TranscodeKey, MutableList<MediaAsset>>()
        //保存转码成功的资源id
        val successfulEncodeAssetIds = mutableSetOf<Long>()
        // A non-image clip needs work when its range ends before the file's duration, e.g. ending
        // at 5s in a 10s file; any clip larger than 1080x1920 per ResolutionChecker also needs it.
        val checkAssetNeedTransCode: (Clip) -> Boolean = {
            val needEncode = if (it.type != Clip.getImageType()) {
                it.timeRange.endTime < FrameRateCalculator.getDuration(it.path)
            } else {
                false
            }
            val size = Pair(FrameRateCalculator.getWidth(it), FrameRateCalculator.getHeight(it))
            val needReEncode = ResolutionChecker.isLargerThan(size, Pair(1080, 1920))
            needEncode || needReEncode
        }
        val addToInfoList = { it: Clip, isTrackAsset: Boolean ->
            if (checkAssetNeedTransCode(it)) {
                // Encode type is 1 for non-image files and 0 for images; audio entries below use
                // 2.
                val encodeType = if (!MediaFileUtils.isImage(File(it.path))) 1 else 0
                val originWidth = FrameRateCalculator.getWidth(it)
                val originHeight = FrameRateCalculator.getHeight(it)
                // Clip transcodes are capped at 1080 resolution.
                val transItem = TransCodeInfoEntity(
                    it.path,
                    encodeType,
                    it.timeRange.startTime,
                    it.timeRange.endTime,
                    originWidth,
                    originHeight,
                    limitResolution = true,
                    maxResolution = 1080
                )
                // Replaceable clips go to a separate batch whose output lands in
                // replaceableDirPath.
                if (replaceableAssetsList.contains(it.id)) {
                    replaceableInfoList.add(transItem)
                } else {
                    infoList.add(transItem)
                }
                // Clips with the same source path and time range share one key, so a single
                // transcode result maps back to every clip using that range.
                val key = TranscodeKey(it.path, it.timeRange.startTime, it.timeRange.endTime)
                // putIfAbsent keeps the first list so later clips with the same key append to it.
                encodeAssetsMap.putIfAbsent(key, mutableListOf())
                encodeAssetsMap[key]?.add(it)
            }
        }
        project.trackAssets.forEach { addToInfoList.invoke(it, true) }
        // Audio files not matching the music path pattern are always queued, with no trim or size
        // check.
        project.audioAssets.forEach {
            val musicMatcher = MediaFileUtils.getMusicPathPattern()
            if (!musicMatcher.matcher(it.path).matches()) {
                val transItem = TransCodeInfoEntity(
                    it.path,
                    2,
                    it.timeRange.startTime,
                    it.timeRange.endTime
                )
                if (replaceableAssetsList.contains(it.id)) {
                    replaceableInfoList.add(transItem)
                } else {
                    infoList.add(transItem)
                }
                val key =
                    TranscodeKey(it.path, it.timeRange.startTime, it.timeRange.endTime, 2)
                encodeAssetsMap.putIfAbsent(key, mutableListOf())
                encodeAssetsMap[key]?.add(it)
            }
        }
        project.overlayTracks.forEach { addToInfoList.invoke(it, false) }

        // Both listeners write this flag, and it is read only after both batches are handed to
        // transcodeEntities.
        var transCodeError = false

        //不可替换转码内容
        transCodeManager.transcodeEntities(
            infoList,
            TransCodeTaskListener(
                tfileDirPath,
                encodeAssetsMap,
                successfulEncodeAssetIds,
                false
            ) { transCodeError = it }
        )
        //可替换转码内容
        transCodeManager.transcodeEntities(
            replaceableInfoList,
            TransCodeTaskListener(
                replaceableDirPath,
                encodeAssetsMap,
                successfulEncodeAssetIds,
                true
            ) { transCodeError = it }
        )

        // Throwing here makes the project JSON stream error, so the whole pipeline ends in
        // onError.
        if (transCodeError) {
            throw RuntimeException("transCode error")
        }
        Logger2.info(TAG, "doTransCode done and list is ${infoList.size}${replaceableInfoList.size}")
        return successfulEncodeAssetIds
    }

    private fun createExportTask(): Pair<ExportTask, EditorSdk2.ExportOptions> {
        // The demo is written to workDir/demo.mp4, the same path the Complete branch later picks
        // up.
        val exportFilePath = MediaFileUtils.joinPath(workDir.absolutePath, "demo.mp4")
        val options = try {
            // Export options come from the project timeline and carry the encoded user info as
            // hiddenUserInfo; any failure is logged and rethrown as RuntimeException.
            ExportSettingsStore.createExportOptions(videoProject.timeline, true, videoProject).apply {
                hiddenUserInfo = HiddenUserInfoEncoder.encode(VideoProjectUtil.buildExportUserInfo(videoProject))
            }
                .also {
                    Logger2.debug(TAG, "export options $it")
                }
        } catch (e: Exception) {
            Analytics.logEventValue("spark_video_export_error", "export_create_task_option_failure")
            throw RuntimeException(e)
        }
        // The hardware decoder is preferred only when the app setting allows it and the output
        // size is supported.
        if (AppInfoManager.isHardwareDecodeEnabled() && ExportSettingsStore.isHardwareDecodeSupported(
                options.width,
                options.height
            )
        ) {
            options.preferHardwareDecoder = true
        }

        // The task is built with an empty SDK project; the real project is compiled from protobuf
        // bytes by AECompiler and bound to this task's native wrapper, so the AB test init must
        // precede compilation and binding must follow it.
        AECompiler.initABTest()
        return ExportTask(context, EditorSdk2.VideoEditorProject(), exportFilePath, options).apply {
            setProjectSeparate(true)
            val bytes = videoProject.projectModel.toProtoBuffer()
            AECompiler.compileProject(bytes, bytes.size, true)
            AECompiler.setExportTaskWrapperProjectAddress(nativeExportTaskWrapperAddress)
            setExportEventListener(exportListener)
        } to options
    }

    /**
     * Strips the project for export: a locked project loses its last track asset and trailer, all
     * clip effect params are cleared, the last clip's transition is removed, and the editor
     * applies the change.
     */
    private fun prepareProject(project: VideoProject) {
        //移除末尾的片尾资源
        if (project.isLocked() && project.trackAssets.isNotEmpty()) {
            project.trackAssets.removeAt(project.trackAssets.size - 1)
            project.trailerAsset = null
        }
        project.trackAssets.forEach { it.effectParams = null }
        VideoEditor(project).let {
            project.trackAssets.lastOrNull()?.let { asset ->
                it.setTransition(asset, null)
            }
            it.updateProject(
                VideoEditor.OperationAction.PROJECT_CHANGE,
                true,
                true
            )
        }
    }

    /**
     * zip waits for one item from each of the three streams, so the demo export result is
     * processed only after both JSON streams also succeed.
     */
    private fun runExportPipeline() {
        disposables.add(Observable.zip(
            createProjectAndTemplateObservable(),
            createBasicInfoObservable(),
            exportListener.resultSubject,
            Function3<Pair<File, File>, File, ExportResult, PrepareResourceResult> { protoJsonPair, basicInfo, exportResult ->
                when (exportResult.result) {
                    // At success progress jumps to 0.975 and the cover is copied into workDir as
                    // cover plus its original extension.
                    Result.Complete -> {
                        exportProgress = 1.0
                        zipProgress = 0.5
                        updateProgress()
                        Logger2.debug(TAG, "export demo video done")

                        val eventInfo = ExportEventInfo().apply {
                            fillWithProject(videoProject)
                        }
                        Analytics.logEvent("spark_video_export_service_finish", ExportAnalyticsHelper.buildParams(exportOptions!!, eventInfo))
                        Analytics.logEvent("spark_video_export_success_duration2", null, videoProject.duration.toInt())
                        Analytics.logEvent("spark_video_export_cost2", null, ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt())
                        val cover =
                            File(workDir, "cover${MediaFileUtils.getExtension(coverPath)}")
                                .apply { FileUtils.copy(File(coverPath), this) }
                        // Five files: project JSON, template JSON, basic info, cover and demo
                        // video, zipped and copied in this order.
                        return@Function3 PrepareResourceResult(
                            Result.Complete,
                            arrayOf(
                                protoJsonPair.first,
                                protoJsonPair.second,
                                basicInfo,
                                cover,
                                File(workDir, "demo.mp4")
                            )
                        )
                    }

                    // Reports the SDK error details and passes an empty file list, so nothing is
                    // zipped.
                    Result.Error -> {
                        Logger2.debug(TAG, "export demo video error")
                        val eventInfo = ExportEventInfo().apply {
                            fillWithProject(videoProject)
                        }
                        Analytics.logEvent("spark_video_export_error", ExportAnalyticsHelper.buildErrorParams(exportTask!!, eventInfo, exportOptions!!, "export_task_on_error"))
                        ExportErrorReporter.report(exportTask!!.error, eventInfo, false, "detail_template_encoder")
                        return@Function3 PrepareResourceResult(
                            Result.Error,
                            emptyArray()
                        )
                    }

                    Result.Cancel -> {
                        Logger2.debug(TAG, "user cancel")
                        return@Function3 PrepareResourceResult(
                            Result.Cancel,
                            emptyArray()
                        )
                    }
                }
            })
            .observeOn(IoScheduler.io())
            .map<ZipResultWrapper> {
                val zipResult = if (it.result == Result.Complete)
                    ZipResultWrapper(it.result, buildZipResult(it.files))
                else
                    ZipResultWrapper(it.result, null)
                zipProgress = 1.0
                if (it.result == Result.Complete) {
                    //copy files to output dir
                    for (file in it.files) {
                        // A .kproject file is unpacked into a subfolder of outputDir named after
                        // it without extension; outputDir is cleared before that.
                        if (file.name.endsWith(".kproject")) {
                            //解压kproject到输出目录
                            FileUtils.clearDir(outputDir)
                            @Suppress("NAME_SHADOWING") val startTime = System.currentTimeMillis()
                            ZipUtils.unzip(
                                file, File(
                                    outputDir.absolutePath,
                                    MediaFileUtils.getFileNameNoExt(file.absolutePath)
                                )
                            )
                            Logger2.info(
                                TAG,
                                "cost ${System.currentTimeMillis() - startTime} unzip kproject"
                            )
                        } else {
                            FileUtils.copy(file, File(outputDir.path, file.name))
                        }
                    }
                }
                MediaFileUtils.deleteDir(workDir)
                zipResult
            }
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ zipResultWrapper ->
                when (zipResultWrapper.result) {
                    Result.Complete -> {
                        // onComplete is delayed 500 ms and is given the zip path plus the demo
                        // copy in outputDir, not the deleted workDir file.
                        HandlerUtils.getMainHandler().postDelayed({
                            callback.onComplete(
                                zipResultWrapper.zip!!.path,
                                "${outputDir.absolutePath}${File.separator}demo.mp4"
                            )
                        }, 500)
                        // The record points at the zip and the cover copy in outputDir, with
                        // duration and size taken from ZipResult.
                        val template = SparkTemplate(
                            null,
                            name,
                            UserSession.getUserId(),
                            zipResultWrapper.zip!!.path,
                            File(outputDir, "cover${MediaFileUtils.getExtension(coverPath)}").absolutePath,
                            0,
                            0,
                            zipResultWrapper.zip!!.duration,
                            zipResultWrapper.zip!!.size,
                            videoProject.width,
                            videoProject.height
                        )
                        // The template cache is cleared before the new template is saved, and the
                        // save runs on IO independently of the callback.
                        SparkTemplateCache.getInstance().clear()
                        encodeHelper.saveTemplate(template)
                            .subscribeOn(IoScheduler.io())
                            .subscribe({
                                Logger2.debug(TAG, "save template done ${template.path}")
                            }, RxErrorHandler.getErrorConsumer("", 245))
                    }
                    Result.Cancel -> {
                        callback.onCancel()
                    }

                    Result.Error -> {
                        callback.onError()
                    }
                }
            }, { error ->
                RxErrorHandler.report("", 258, error)
                error.printStackTrace()
                Logger2.error(TAG, error.message)
                callback.onError()
            })
        )
    }

    /**
     * The zip is named <projectId>_<timestamp>.zip in the zip dir; its size is read after zipFiles
     * has closed the stream.
     */
    private fun buildZipResult(files: Array<File>): ZipResult {
        val zipOutput =
            EditorResManager.getZipDir().toString() + File.separator + "${videoProject.projectId}_$timestamp.zip"
        zipFiles(zipOutput, *files)
        return ZipResult(
            zipOutput,
            videoProject.duration,
            File(zipOutput).length()
        )
    }

    //将多个文件压缩成一份zip文件
    fun zipFiles(outPath: String, vararg files: File) {
        val out = ZipOutputStream(FileOutputStream(outPath))
        for (file in files) {
            addToZip("", file.absolutePath, out)
            zipProgress += 0.1
            updateProgress()
        }
        out.close()
    }

    /**
     * A file becomes an entry named by its last path segment under parentFolderName; a directory
     * recurses with its name as prefix, so dir res holding a.png gives res/a.png, and an empty or
     * unreadable directory adds nothing.
     */
    private fun addToZip(parentFolderName: String, filePath: String, out: ZipOutputStream) {
        val file = File(filePath)
        if (file.isFile) {
            var path = filePath.substring(filePath.lastIndexOf("/") + 1)
            path = if (parentFolderName.isNotBlank()) {
                "$parentFolderName${File.separator}$path"
            } else {
                path
            }
            out.putNextEntry(ZipEntry(path))
            // The whole file is read into memory before writing the entry.
            out.write(file.readBytes())
        } else {
            val files = file.listFiles() ?: return
            files.forEach {
                val currentFolderName = if (parentFolderName.isBlank()) {
                    file.name
                } else {
                    "$parentFolderName${File.separator}${file.name}"
                }
                addToZip(currentFolderName, it.absolutePath, out)
            }
        }
    }

    /**
     * Wraps the callback-based encoder: model and font dependencies are passed as lambdas for the
     * encoder to invoke, an error callback fails the stream, and the result callback emits
     * (project JSON, template JSON); the emitter is not completed here, and zip needs only this
     * one item.
     */
    private fun createTemplateJsonObservable(file: File): Observable<Pair<File, File>> {
        return Observable.create<Pair<File, File>> { emitter ->
            SparkProjectEncode.getInstance().encodeReplaceableProjectJJson(
                workDir.absolutePath,
                UserSession.getUserId() ?: "",
                name,
                description,
                videoProject,
                replaceableAssetsList,
                replaceableTextList,
                {
                    loadModelDependencies()
                },
                {
                    loadFontDependencies()
                },
                { e ->
                    emitter.onError(e)
                },
                { pathJString ->
                    emitter.onNext(file to File(pathJString))
                }
            )
        }
    }

    companion object {
        private const val TAG = "TemplateEncodeTask"
    }

}
