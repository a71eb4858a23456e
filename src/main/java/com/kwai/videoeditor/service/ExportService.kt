/*
 * Runs video exports as an Android bound service. A client passes a serialized export project
 * through the binder; the service syncs it with the saved draft on an IO thread, builds an SDK
 * export task on the main thread, runs it and shows a foreground notification. Per-project state
 * lives in exportServerEntities, keyed by project id. Each SDK callback on ExportTaskListener
 * updates that state, pushes it to the RemoteCallbackList registered under the same id and
 * refreshes the notification. A cover clip may be inserted before export, and normalizeTracks
 * takes it back out when the task finishes, fails or is cancelled.
 */
package com.kwai.videoeditor.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteCallbackList
import android.os.SystemClock
import com.google.protobuf.nano.InvalidProtocolBufferNanoException
import com.kuaishou.proto.reco.`CommonRecoClientLog$ActionLog`
import com.kuaishou.proto.reco.`CommonRecoClientLog$RecoReportEvent`
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.export.ExportServerEntity
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.proto.kn.CoverType
import com.kwai.videoeditor.proto.kn.ExportProjectModel
import com.kwai.videoeditor.proto.kn.MvType
import com.kwai.videoeditor.proto.kn.SdkTextModel
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.report.EditorReportUtils
import com.kwai.videoeditor.utils.AECompiler
import com.kwai.videoeditor.utils.NotificationUtils
import com.kwai.videoeditor.utils.collectUserInfo
import com.kwai.videoeditor.utils.project.ProjectUploadType
import com.kwai.videoeditor.utils.report.ExportErrorTaskUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.AppInfoManager
import unnamed.ExternalFilterListener
import unnamed.ConfigManager
import unnamed.CrashLogger
import unnamed.EditorResManager
import unnamed.EffectResource2
import unnamed.EncodeDecodeParamConfig
import unnamed.ErrorReporter
import unnamed.ExportConfigHelper
import unnamed.ExportOptionsBuilder
import unnamed.ExportProject
import unnamed.ExportProjectConverter
import unnamed.ExportReporter
import unnamed.ExportSettingsStore
import unnamed.ExportStartTracker
import unnamed.ExportTaskRecorder
import unnamed.ExportTaskReporter
import unnamed.FadeCalculator
import unnamed.FileProviderUtil
import unnamed.HiddenUserInfoEncoder
import unnamed.IExportListener
import unnamed.IExportService
import unnamed.Logger
import unnamed.MediaFileUtils
import unnamed.MediaInfoUtils
import unnamed.MemoryUtils
import unnamed.PreferenceStore
import unnamed.ProjectTypeUtils
import unnamed.ProjectUploadCallback
import unnamed.ProjectUploader
import unnamed.ResourceStickerCropper
import unnamed.SdkProjectConverter
import unnamed.StickerEffect
import unnamed.TaskCategoryRecorder
import unnamed.TaskParams
import unnamed.TimeRange
import unnamed.ToastUtils
import unnamed.UploadCallback
import unnamed.UploadLogger
import unnamed.VideoProject
import unnamed.VideoProjectUtil

class ExportService : Service() {

    /**
     * Receives the SDK callbacks for one export task and routes them back into the owning service.
     * It carries the start time, options, output path and notification builder that the callbacks
     * need for reporting, because the task itself only supplies progress and error.
     * createExportTask passes the same VideoProject as both project and sourceProject.
     */
    class ExportTaskListener(
        private val service: ExportService,
        private val startTime: Long,
        private val exportProject: ExportProject,
        private val project: VideoProject,
        private val options: EditorSdk2.ExportOptions,
        private val path: String,
        private val sourceProject: VideoProject,
        private val builder: Notification.Builder
    ) : ExportEventListener {
        override fun onProgress(exportTask: ExportTask, progress: Double) {
            // Only a progress value of 1.0 or more is logged at info level; intermediate values go
            // to verbose.
            if (progress >= 1.0) {
                Logger.info("ExportService", "onProgress: $progress, exportTask hash code is ${exportTask.hashCode()}")
            } else {
                Logger.verbose("ExportService", "onProgress: $progress, exportTask hash code is ${exportTask.hashCode()}")
            }
            // The progress value is written into the shared state entity before updateNotification
            // reads it. The progress bar is only drawn while the state is processing, and it shows
            // the value stored here.
            service.onStateUpdated(project.id, ExportStateEntity.EXPORT_STATE_PROCESSING, progress)
            // Progress is handed over as a truncated integer percent; for example, 0.437 becomes
            // 43.
            ExportErrorTaskUtil.updateKilledTaskProgress(project.id.toString(), (progress * 100).toInt(), project.duration, startTime)
            service.updateNotification(project.id)
            // When the registry's progress list holds ten or more entries, the task records are
            // reported as one batch. Both lists are then cleared, so the next batch starts empty.
            if (service.exportTaskRegistry.progressRecords.size >= 10) {
                ExportTaskReporter.report(service.exportTaskRegistry.taskRecords, 6, exportTask, null, exportProject.videoProject, false)
                service.exportTaskRegistry.progressRecords.clear()
                service.exportTaskRegistry.taskRecords.clear()
            }
        }

        override fun onError(exportTask: ExportTask) {
            service.onExportError(exportProject, exportTask, startTime, project, builder, path)
        }

        /**
         * The end of a successful export. The order is: measure cost, release the native task,
         * report, undo the cover track, then save the draft on an IO thread. Only after the save
         * succeeds is the success state published.
         */
        override fun onFinished(exportTask: ExportTask, renderRanges: Array<EditorSdk2.RenderRange?>) {
            // The cost is taken first, so it measures from when createExportTask started until the
            // SDK reported completion.
            service.reportExportCost(startTime, exportTask, exportProject)

            exportTask.release()
            service.exportTaskRegistry.stop()

            if (ProjectTypeUtils.isTtvProject(project)) {
                ExportReporter.reportEvent("ttv_edit_export_finish", project)
            }

            val params = AnalyticsParams.buildExportParams(options, exportProject, exportTask)
            val file = File(path)
            params.put("size", file.length().toString())

            // The search-session values are copied from TaskParams onto the service. Each one is
            // added to the finish event only when it is non-empty.
            service.sid = TaskParams.sid
            service.requestId = TaskParams.requestId
            service.query = TaskParams.query
            if (!service.sid.isNullOrEmpty()) {
                params.put("sid", service.sid!!)
            }
            if (!service.query.isNullOrEmpty()) {
                params.put("query", service.query!!)
            }
            if (!service.requestId.isNullOrEmpty()) {
                params.put("requestId", service.requestId!!)
            }

            val taskFrom = TaskParams.taskFrom
            if (TaskParams.mvCategory.isNotEmpty()) {
                params.put("mv_category", TaskParams.mvCategory)
            }
            if (TaskParams.mvClass.isNotEmpty()) {
                params.put("mv_class", TaskParams.mvClass)
            }
            // mv_index is always sent, even when no MV template was used. The other template
            // fields are skipped when empty.
            params.put("mv_index", TaskParams.mvIndex.toString())
            if (taskFrom.isNotEmpty()) {
                params.put("task_from", taskFrom)
            }
            if (TaskParams.fromId.isNotEmpty()) {
                params.put("from_id", TaskParams.fromId)
            }
            // The finish_type value depends only on the config helper: "1" when the new finish
            // type is enabled, otherwise "0".
            val finishType = if (ExportConfigHelper.useNewFinishType()) {
                "1"
            } else {
                "0"
            }
            params.put("finish_type", finishType)

            Analytics.reportRealtime("video_export_service_finish", params, true)
            if (ProjectTypeUtils.isMvProject(project)) {
                Logger.info("ExportService", "report mv export success ${service.requestId}")

                // For MV projects, builds a recommendation action log that marks export finish.
                // Missing session or asset ids become empty strings.
                val log = `CommonRecoClientLog$ActionLog`.newBuilder().also {
                    it.setSessionId(service.requestId ?: "")
                    it.setItemId(sourceProject.mvAsset?.photoId ?: "")
                    it.setItemId(sourceProject.mvAsset?.mvId?.replace("mv_", "") ?: "")
                    it.setActType(com.kuaishou.proto.reco.`CommonRecoClientLog$ActionType`.ACT_EXPORT_FINISH)
                }.build()

                val recoEvent = `CommonRecoClientLog$RecoReportEvent`.newBuilder().also {
                    it.setAction(log)
                }.build()

                Analytics.reportRecoEvent(recoEvent)
            }

            // Detaching the listener keeps any further callback from the released task from
            // reaching this service.
            exportTask.setExportEventListener(null)

            // Undoes addCoverTrack on the same ExportProject object that is stored in
            // exportServerEntities. The draft written by saveProject below therefore gets the
            // restored tracks.
            service.normalizeTracks(exportProject)
            ExportErrorTaskUtil.updateErrorTask(exportProject, false)
            Logger.info("ExportService", "onFinished, exportTask hash code is ${exportTask.hashCode()}")
            Analytics.reportWithValue("video_export_success_duration2", service.buildReportParams(exportProject, ""), project.duration.toInt())
            service.reportExportFinished(startTime, exportProject, sourceProject, options, exportTask)

            // Nothing is saved, and no success state is published, when no entity is stored for
            // this project. If the database write fails, only an error is reported and the state
            // keeps its last processing value.
            service.exportServerEntities[project.id]?.let { entity ->
                service.disposablesOf(project.id).add(Observable.fromCallable {
                    service.saveProject(entity.exportProject, path)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        service.onStateUpdated(project.id, ExportStateEntity.EXPORT_STATE_SUCCESS, 1.0)
                        service.updateNotification(project.id)
                        // Asks the media scanner to index the finished file, so the video shows up
                        // in gallery apps.
                        service.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$path")))
                    }, { e ->
                        ErrorReporter.report("", 513, e)
                        Analytics.report("export_task_success_write_db_error", service.buildReportParams(exportProject, ""))
                    }))
            }
        }

        /**
         * Called after cancelExport asks the SDK task to stop. It reports the cancel with the
         * progress reached, releases the task, publishes the cancel state and removes the partial
         * output file.
         */
        override fun onCancelled(exportTask: ExportTask) {
            ExportTaskReporter.report(service.exportTaskRegistry.taskRecords, 9, exportTask, null, exportProject.videoProject, false)
            val entity = service.exportServerEntities[project.id]
            // The last published progress becomes a percent string; for example, 0.25 gives
            // "25.0", and a missing entity gives "0.0".
            val progress = entity?.state?.progress ?: 0.0
            val progressStr = (progress * 100).toString()
            ExportReporter.reportCancel(project, startTime, progressStr, AnalyticsParams.buildExportParams(options, exportProject, exportTask))
            exportTask.release()
            service.exportTaskRegistry.stop()
            exportTask.setExportEventListener(null)
            service.normalizeTracks(exportProject)
            Logger.info("ExportService", "onCancelled, exportTask hash code is ${exportTask.hashCode()}")
            service.onStateUpdated(project.id, ExportStateEntity.EXPORT_STATE_CANCLE, 0.0)
            ExportErrorTaskUtil.updateErrorTask(exportProject, false)
            service.updateNotification(project.id)
            // The partial output file is deleted off the calling thread.
            Schedulers.io().scheduleDirect(Runnable { service.deleteExportFile(this.path) })
        }
    }

    /**
     * Holds the task, project and current state for each project id. It is read from binder
     * threads, the main thread and SDK callbacks, hence the concurrent map.
     */
    private val exportServerEntities = ConcurrentHashMap<Long, ExportServerEntity>()
    /**
     * Holds the client callbacks registered for each project id. RemoteCallbackList drops the
     * entries of clients whose process has died.
     */
    private val listenerMap = ConcurrentHashMap<Long, RemoteCallbackList<IExportListener>>()
    /**
     * Parent of every per-project composite that disposablesOf creates. Clearing it in onDestroy
     * disposes all of their pending work.
     */
    private val disposables = CompositeDisposable()
    /**
     * Maps each project id to its own child composite, so cancelExport can dispose one project's
     * preparation alone.
     */
    private val projectDisposables = ConcurrentHashMap<Long, CompositeDisposable>()
    private val exportConfig = ExportSettingsStore(AppContext.getContext())
    /**
     * A single recorder shared by all projects. startExport starts it, and finish, error and
     * cancel each stop it; its lists feed the batched task reports.
     */
    private val exportTaskRegistry = ExportTaskRecorder()
    /**
     * Holds the text models taken out of a Spark project before its text layers are stripped from
     * the SDK project.
     */
    private var animatedTextModels: List<SdkTextModel>? = null

    /**
     * Copied from TaskParams when an export finishes, then used for the finish report and the MV
     * recommendation log.
     */
    private var requestId: String? = null
    private var sid: String? = null
    private var query: String? = null

    /**
     * Every client gets the same binder instance, so all clients share one set of maps.
     */
    override fun onBind(intent: Intent): IBinder {
        Logger.verbose("ExportService", "onBind")

        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Logger.verbose("ExportService", "onCreate")
        // Exports recorded as running when the last process ended were killed with it.
        ExportErrorTaskUtil.reportKilledExportTasks(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.verbose("ExportService", "onDestroy")
        // Disposes all pending preparation and draft-saving work. It does not cancel SDK tasks
        // that are already running.
        disposables.clear()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.verbose("ExportService", "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * The AIDL entry points. They run on binder threads, which is why the shared maps are
     * concurrent.
     */
    inner class ExportBinder : IExportService.Stub() {

        /**
         * Handles both stages of an export. If an SDK task exists, cancel() leads to a later
         * onCancelled callback. If the project is still being prepared, removing its composite
         * disposes that work, because CompositeDisposable.remove disposes what it removes.
         */
        override fun cancelExport(projectId: Long) {
            Logger.info("ExportService", "user do cancel: $projectId")
            val exportTask = exportServerEntities[projectId]?.exportTask
            exportTask?.cancel()
            projectDisposables.remove(projectId)?.let { disposables.remove(it) }

            val proj = exportServerEntities[projectId]?.exportProject
            // When the project is unknown, the cancel is still reported, with empty params.
            val params = if (proj != null) {
                AnalyticsParams.buildExportParams(null, proj, includeExtra = false)
            } else {
                HashMap()
            }
            Analytics.report("video_export_service_cancel", params)
        }

        /**
         * Returns null for a project id that has never been started in this process.
         */
        override fun getExportState(projId: Long): ExportStateEntity? {
            return exportServerEntities[projId]?.state
        }

        /**
         * Parses the bytes, rejects duplicate requests, then prepares on an IO thread and builds
         * and runs the task on the main thread. A null parse result or a project id of 0 is only
         * reported as an error.
         */
        override fun startExport(projectBytes: ByteArray) {
            ExportStartTracker.onStartRequested()
            val project = parseProject(projectBytes)
            if (project != null && project.videoProject.id != 0L) {
                // A project that is processing, already successful, or waiting in the default
                // state is not started again. A failed or cancelled project, or one with no stored
                // state, proceeds.
                if (getExportState(project.videoProject.id)?.run {
                        (exportState == ExportStateEntity.EXPORT_STATE_PROCESSING
                            || exportState == ExportStateEntity.EXPORT_STATE_SUCCESS
                            || exportState == ExportStateEntity.EXPORT_STATE_DEFAULT)
                    } == true) {
                    Analytics.report("video_export_process", AnalyticsParams.buildParams(null, project, null, "export_service_project_processing_in_services"))
                    Logger.debug("ExportService", "exportTask is not ready")
                    return
                }

                Logger.info("ExportService", "startExport: ${project.videoProject.id}")
                // The preparation step syncs the state from the saved draft and, for non-Spark
                // projects, inserts the cover as the first clip. A missing MV type counts as
                // Default.
                disposablesOf(project.videoProject.id).add(Observable.fromCallable {
                    Logger.debug("ExportService", "project sync")
                    val videoProject = project.videoProject
                    syncProjectState(videoProject)

                    project.videoProject = videoProject
                    if (!project.isSpark) {
                        addCoverTrack(videoProject, videoProject.extraInfo?.mvExtraInfo?.mvType
                            ?: MvType.Default)
                    }
                    videoProject
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ videoProject ->

                    try {
                        if (AppInfoManager.enableEncodeDecodeOptimization()) {
                            Logger.info("ExportService", "enableEncodeDecodeParamOptimization")
                            EncodeDecodeParamConfig.enableOptimization()
                        }

                        // A RuntimeException from building the options escapes onNext, and
                        // RxJava's lambda observer passes it to the error handler below. An
                        // IOException is caught at the bottom of this block and only logged.
                        val (exportTask, exportOption) = createExportTask(project, videoProject)
                        Logger.info("ExportService", "init exportTask and exportTask option success")

                        //project mark export_done
                        if (project.videoProject.projectState != null
                            && project.videoProject.projectState == VideoProjectState.ExportDone) {
                            Logger.info("ExportService", "ready export ,but state is wrong")
                            val entity = ExportStateEntity(ExportStateEntity.EXPORT_STATE_SUCCESS, 1.0, project.videoProject.id)
                            exportServerEntities[project.videoProject.id] = ExportServerEntity(exportTask, project, entity)
                            onStateUpdated(project.videoProject.id, ExportStateEntity.EXPORT_STATE_SUCCESS, 1.0)
                            Analytics.report("video_export_process", AnalyticsParams.buildParams(null, project, null, "export_service_project_sync_export_done_in_services"))
                            return@subscribe
                        } else {
                            val entity = ExportStateEntity(ExportStateEntity.EXPORT_STATE_DEFAULT, 0.0, project.videoProject.id)
                            // The state is checked again here because preparation ran
                            // asynchronously. Two requests for the same id can both pass the first
                            // check before either stores an entity.
                            val serverEntity = exportServerEntities[project.videoProject.id]
                            if (serverEntity?.state?.exportState == ExportStateEntity.EXPORT_STATE_DEFAULT
                                || serverEntity?.state?.exportState == ExportStateEntity.EXPORT_STATE_PROCESSING) {
                                Logger.info("ExportService", "ready export ,but project  Project is Exporting")
                                Analytics.report("video_export_process", AnalyticsParams.buildParams(null, project, null, "export_service_project_sync_exporting_in_services"))
                                return@subscribe
                            }

                            Logger.info("ExportService", "start export project")
                            // The entity must be stored before run(), so the first progress
                            // callback finds it when updating state and notifications.
                            exportServerEntities[project.videoProject.id] = ExportServerEntity(exportTask, project, entity)
                            exportTask.run()
                            showForegroundNotification(project)
                            reportAssetSize(videoProject)

                            //add start task
                            ExportTaskReporter.report(exportTaskRegistry.taskRecords, 1, exportTask, null, videoProject, true)
                            exportTaskRegistry.start()

                            // Marks this export as running. If the process dies, the next onCreate
                            // reports it as killed, and finish, error and cancel clear the mark
                            // again.
                            ExportErrorTaskUtil.updateErrorTask(project, true)
                            val params = AnalyticsParams.buildExportParams(exportOption, project)
                            Analytics.reportRealtime("video_export_service_start", params, true)
                            MemoryUtils.recordExportStart(ExportProjectConverter.convert(project))
                        }

                    } catch (e: IOException) {
                        Logger.info("ExportService", "exception at build exportTask ,by try catch")
                        e.printStackTrace()
                    }
                }, { e ->
                    ErrorReporter.report("", 222, e)
                    e.printStackTrace()
                    val params = AnalyticsParams.buildParams(null, project, null, "export_service_project_sync_crash_in_services")
                        .apply { put("crash_message", e.toString()) }
                    Logger.info("ExportService", "exception at build exportTask ,by Rxjava throwable, msg = $e")
                    params.put("crash_error_stack", e.stackTrace.joinToString(limit = 4))
                    Analytics.report("video_export_error", params)

                    onExportFailed(project)
                }))
            } else {
                Logger.debug("ExportService", "get VideoProject from byte array is null")
                Analytics.report("video_export_error", AnalyticsParams.buildParams(null, null, null, "project_transport_null"))
            }
        }

        override fun registerListener(key: Long, listener: IExportListener) {
            Logger.verbose("ExportService", "registerListener: $key")
            // A key of 0 is rejected, because 0 is never a valid project id here.
            if (key != 0L) {
                // Several clients may listen to one project; each one is added to the same
                // RemoteCallbackList.
                if (listenerMap.containsKey(key)) {
                    listenerMap[key]!!.register(listener)
                } else {
                    val listeners = RemoteCallbackList<IExportListener>()
                    listeners.register(listener)
                    listenerMap[key] = listeners
                }
            } else {
                Logger.debug("ExportService", "registerListener: key is null")
            }
        }

        override fun unregisterListener(key: Long, listener: IExportListener) {
            Logger.verbose("ExportService", "unregisterListener: $key")
            if (key != 0L) {
                // Unregistering from an id with no list does nothing.
                listenerMap[key]?.unregister(listener)
            } else {
                Logger.debug("ExportService", "unregisterListener: key is null")
            }
        }

    }

    /**
     * The single binder returned from onBind to every client.
     */
    private val binder = ExportBinder()

    // One project's pending work, so cancelling it leaves other projects' exports running
    private fun disposablesOf(projId: Long): CompositeDisposable =
        projectDisposables.getOrPut(projId) { CompositeDisposable().also { disposables.add(it) } }

    // 草稿里已是导出完成状态且导出文件仍在时，沿用草稿的状态
    private fun syncProjectState(videoProject: VideoProject) {
        // In every other case the incoming state stands. For example, an ExportDone draft whose
        // file was deleted is exported again.
        val cachedVideoProject = DraftDataManager.getProject(videoProject.id)
        if (cachedVideoProject != null
            && cachedVideoProject.projectState == VideoProjectState.ExportDone) {
            if (FileProviderUtil.isFileExist(cachedVideoProject.exportVideoPath)) {
                videoProject.projectState = cachedVideoProject.projectState
            }
        }
    }

    private fun reportAssetSize(videoProject: VideoProject?) {
        // A null project is skipped without reporting.
        videoProject?.also {
            val assetWidthHeightParams = EditorReportUtils.buildAssetWhParams(it)
            Analytics.report("export_asset_wh", assetWidthHeightParams)
        }
    }

    // 去掉导出时加在首位的封面，画中画时间移回封面之前的位置
    private fun normalizeTracks(exportProject: ExportProject) {
        val videoProject = exportProject.videoProject
        // The cover clip is removed only when needsCoverTrack still answers true for the project
        // after export and its first clip is flagged as the cover.
        if (needsCoverTrack(videoProject)) {
            val videoAssets = videoProject.videoAssets
            if (videoAssets.size > 0 && videoAssets[0].isCoverAsset) {
                videoProject.removeVideoAsset(videoAssets[0])
            }
            // Shifts picture-in-picture clips back by the cover's clip duration. For example, a
            // clip at 5–8 s with a 2 s cover moves to 3–6 s.
            videoProject.pipAssets.forEach { it ->
                it.displayRange = TimeRange(
                    it.displayRange.startTime - videoProject.cover!!.clipRange.duration,
                    it.displayRange.endTime - videoProject.cover!!.clipRange.duration
                )
            }
        }

        exportProject.videoProject = videoProject
    }

    /**
     * Promotes the service to the foreground. The id is the hash of the project id, the same id
     * that the progress, success and failure notifications use, so they replace this notification.
     */
    private fun showForegroundNotification(exportProject: ExportProject) {
        val builder = NotificationUtils.createBuilder(this, exportProject)
        builder.setTicker(getString(R.string.export_notification_export_progress))
        builder.setContentTitle(getString(R.string.export_notification_export_progress))
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        startForeground(exportProject.videoProject.id.hashCode(), builder.build())
    }

    /**
     * Mutates the stored state entity in place, then pushes it to that project's listeners. An
     * unknown id skips the listeners, but a failed state is still passed to the config helper,
     * with Int.MAX_VALUE as the error code when none is given.
     */
    private fun onStateUpdated(projId: Long, state: Int, progress: Double, writeDb: Boolean = false, errorCode: Int = Int.MAX_VALUE) {
        exportServerEntities[projId]?.also {
            it.state.also { stateEntity ->
                stateEntity.exportState = state
                stateEntity.progress = progress
            }
            Logger.verbose("ExportService", "updateTask --> updateListeners")
            notifyListeners(it)

        }
        if (state == ExportStateEntity.EXPORT_STATE_FAILED) {
            ExportConfigHelper.onExportFailed(errorCode, writeDb)
        }

    }

    /**
     * Runs on an IO thread. It works on a deep copy, so the export path, cover and name set here
     * never change the in-memory project, and it stores the copy with ExportDone state.
     */
    private fun saveProject(exportProject: ExportProject, videoPath: String) {
        val videoProject: VideoProject = exportProject.videoProject.deepCopy()
        Logger.info("ExportService", "save Project start, id:" + videoProject.id)
        videoProject.exportVideoPath = videoPath

        // For video type 0 with a pending first-frame cover, that cover is consumed and its path
        // is used for both the project cover path and the cover asset.
        if (videoProject.videoType == 0
            && PreferenceStore.hasFirstFrameCover(videoProject.coverKey, videoProject.id)) {
            PreferenceStore.consumeFirstFrameCover(videoProject.coverKey, videoProject.id)
            videoProject.coverPath = PreferenceStore.getFirstFrameCoverPath(videoProject.id)
            videoProject.cover!!.path = PreferenceStore.getFirstFrameCoverPath(videoProject.id)
        }

        // A blank name is replaced by one generated from the existing draft names and ids.
        if (videoProject.name.isNullOrBlank()) {
            val pair = DraftDataManager.getDraftNamesAndIds()
            videoProject.name = ProjectUploader.generateProjectName(pair, videoProject)
        }
        TaskCategoryRecorder.record(videoProject.videoType)
        DraftDataManager.saveProject(videoProject, VideoProjectState.ExportDone)

        Logger.info("ExportService", "save Project finish, id: " + videoProject.id)
    }

    private fun notifyListeners(entity: ExportServerEntity) {
        when (val listeners = this.listenerMap[entity.state.projId]) {
            null -> {
            }
            else -> {
                // beginBroadcast must be paired with finishBroadcast. The loop catches
                // DeadObjectException per client, so one dead client neither stops the others nor
                // skips finishBroadcast.
                val count = listeners.beginBroadcast()
                Logger.verbose("ExportService", "updateListeners: listener size is $count")
                for (i in 0 until count) {
                    Logger.verbose("ExportService", "updateListeners")
                    try {
                        listeners.getBroadcastItem(i).onExportStateChanged(entity.state)
                    } catch (ex: DeadObjectException) {
                        val params = buildReportParams(exportProject = entity.exportProject, label = ex.message)
                        Analytics.report("export_aidl_dead_object_exception", params)
                    }
                }
                listeners.finishBroadcast()
            }
        }
    }

    /**
     * The progress bar is drawn on a 0–100 scale; for example, a progress of 0.5 gives 50.
     */
    private fun showProgressNotification(entity: ExportStateEntity, exportProject: ExportProject) {
        val builder = NotificationUtils.createBuilder(this, exportProject)
        builder.setTicker(getString(R.string.export_notification_export_progress))
        builder.setContentTitle(getString(R.string.export_notification_export_progress))
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        builder.setProgress(100, (entity.progress * 100).toInt(), false)
        NotificationUtils.notify(this, builder, entity.projId.hashCode())
    }

    /**
     * Builds the options, the SDK task, its event listener and any filter listener for the project
     * type, then applies the stored encode and decode settings. The start time taken here becomes
     * the base for every cost report of this export.
     */
    private fun createExportTask(exportProject: ExportProject, videoProject: VideoProject): Pair<ExportTask, EditorSdk2.ExportOptions> {
        val start = SystemClock.elapsedRealtime()
        Logger.info("ExportService", "start getExportTask")

        // The file name is "video_" plus a timestamp down to the second. Locale.US keeps the
        // digits ASCII.
        val dateFormatter = SimpleDateFormat("yyMMdd_HHmmss", Locale.US)
        val path = FileProviderUtil.joinPath((EffectResource2.exportDir()), "video_" + dateFormatter.format(Date(System.currentTimeMillis())) + ".mp4")
        // Any failure while building the options is marked, reported and rethrown as a
        // RuntimeException, which ends the export through startExport's error handler.
        val exportOptions = try {
            ExportOptionsBuilder.buildExportOptions(videoProject.exportSetting, videoProject = videoProject)
                .apply {
                    hiddenUserInfo = HiddenUserInfoEncoder.encode(VideoProjectUtil.collectUserInfo(videoProject))
                }
                .also {
                    Logger.info("ExportService", "export options $it")
                }
        } catch (e: Exception) {
            Logger.info("ExportService", "getExportOptions failed")
            ExportErrorTaskUtil.updateErrorTask(exportProject, false)
            Analytics.report("video_export_error", AnalyticsParams.buildParams(null, exportProject, null, "export_create_task_option_failure"))
            throw RuntimeException(e)
        }

        // The hardware decoder is preferred only when both the app switch and the size check for
        // the output width and height agree.
        if (AppInfoManager.enablePreferHardwareDecoder()
            && ExportOptionsBuilder.shouldPreferHardwareDecoder(exportOptions.width, exportOptions.height)) {
            exportOptions.preferHardwareDecoder = true
        }

        exportOptions.enableTvdV2 = ConfigManager.getInstance().getBoolean("enable_tvd_v2_android", false)

        val builder = NotificationUtils.createBuilder(this, exportProject)

        val exportTask: ExportTask
        try {
            Logger.info("ExportService", "build ExportTask")
            // On an IOException, the failure is marked and then rethrown. onStateUpdated and
            // updateNotification only act on an entity already stored under this id, for example
            // one from an earlier run.
            exportTask = buildExportTask(videoProject, path, exportOptions, videoProject, exportProject)
        } catch (e: IOException) {
            Logger.info("ExportService", "build ExportTask failed")
            ExportErrorTaskUtil.updateErrorTask(exportProject, false)
            Analytics.report("video_export_error", AnalyticsParams.buildParams(null, exportProject, null, "export_create_task_failure"))
            onStateUpdated(videoProject.id, ExportStateEntity.EXPORT_STATE_FAILED, 0.0)
            updateNotification(videoProject.id)

            CrashLogger.log("new ExportTask error $videoProject", TAG)
            throw e
        }

        // The listener is attached before the task is returned, so no callback can be missed once
        // startExport calls run().
        exportTask.setExportEventListener(ExportTaskListener(this, start, exportProject, videoProject, exportOptions, path, videoProject, builder))

        // Video type 1 gets an external filter set up with the output size. Non-Spark projects of
        // type 2 get a sticker cropper wrapped by the fade calculator.
        if (videoProject.videoType == 1) {
            exportTask.also {
                val exportFilterRequestListener = ExternalFilterListener()
                exportFilterRequestListener.setup(videoProject, exportOptions.width, exportOptions.height)

                it.setExternalFilterRequestListenerV2(exportFilterRequestListener)
            }
        } else if (videoProject.videoType == 2) {
            if (!exportProject.isSpark) {
                exportTask.also {
                    val exportFilterRequestListener = ResourceStickerCropper(videoProject.mvAsset!!.resourcePath)
                    // The tail offset is null when the MV has no tail segment. Otherwise it is
                    // duration − tailDuration + coverDuration; for example, 15 − 2 + 1 = 14.
                    val tailOffsetTime = if (EditorResManager.hasTailSegment(videoProject.mvAsset!!.mvId)) {
                        videoProject.mvAsset!!.duration - videoProject.mvAsset!!.tailDuration + videoProject.mvAsset!!.coverDuration
                    } else {
                        null
                    }
                    // The cover offset is the cover's clip duration, or 0.0 when there is no
                    // cover.
                    val coverOffsetTime = if (videoProject.cover != null) {
                        videoProject.cover!!.clipRange.duration
                    } else {
                        0.0
                    }
                    Logger.verbose(TAG, "export coverOffsetTime = $coverOffsetTime")
                    it.setExternalFilterRequestListenerV2(
                        FadeCalculator
                            .createFilterRequestListener(videoProject.mvAsset!!.resourcePath, coverOffsetTime, exportFilterRequestListener, tailOffsetTime,
                                1.0f)
                    )
                }

            }
        }
        // The stored encode and decode settings are applied after every other change to the
        // options.
        ExportConfigHelper.applyEncodeConfig(exportOptions, exportConfig)
        ExportConfigHelper.applyDecodeConfig(exportOptions, exportConfig)
        Logger.info("ExportService", "getExportTask, exportTask hash code is ${exportTask.hashCode()}")
        return Pair(exportTask, exportOptions)
    }

    /**
     * Chooses one of three build paths. A Spark project exports its SDK project with text layers
     * removed. Video type 1 or a Timeline MV is converted into a new SDK project. Anything else
     * uses an empty SDK project in separate mode, with the serialized model compiled by
     * AECompiler.
     */
    private fun buildExportTask(videoProject: VideoProject,
                                path: String,
                                exportOptions: EditorSdk2.ExportOptions,
                                inputParams: VideoProject,
                                exportProject: ExportProject): ExportTask {

        var exportTask: ExportTask
        AECompiler.initABTest()
        if (exportProject.isSpark) {
            //Spark template
            animatedTextModels = StickerEffect.extractTextModels(exportProject.sdkProject.animatedSubAssets)
            val resultProtoProject = exportProject.sdkProject
            val stickerLabelLayerList = resultProtoProject.animatedSubAssets
                .filter { it.textModel == null }
            resultProtoProject.animatedSubAssets = stickerLabelLayerList.toTypedArray()
            exportTask = ExportTask(this, resultProtoProject, path, exportOptions)

        } else {
            if (inputParams.videoType == 1
                || inputParams.extraInfo?.mvExtraInfo?.mvType == MvType.Timeline) {
                val resultProtoProject = EditorSdk2.VideoEditorProject()
                SdkProjectConverter.convert(resultProtoProject, inputParams, null)
                exportTask = ExportTask(this, resultProtoProject, path, exportOptions)
            } else {
                val resultProtoProject = EditorSdk2.VideoEditorProject()

                // The task has to exist before its native wrapper address can be handed to
                // AECompiler, so it is created first.
                exportTask = ExportTask(this, resultProtoProject, path, exportOptions)
                exportTask.setProjectSeparate(true)
                val modelData = inputParams.toModel().serialize()
                AECompiler.compileProject(modelData, modelData.size, true)
                AECompiler.setExportTaskWrapperProjectAddress(exportTask.nativeExportTaskWrapperAddress)
            }

        }

        return exportTask
    }

    /**
     * The error path. It reports first, then releases the task and stops the registry. It then
     * undoes the cover track, publishes the failed state with the SDK error code and a database
     * write flag, updates the notification, clears the running mark and deletes the partial file.
     */
    private fun onExportError(exportProject: ExportProject,
                              exportTask: ExportTask,
                              startTime: Long,
                              videoProject: VideoProject,
                              builder: Notification.Builder,
                              path: String) {
        reportExportError(exportProject, exportTask, startTime)

        Logger.debug("ExportService", "onError:${exportTask.error}, exportTask hash code is ${exportTask.hashCode()}")
        // The error code is read before the task is released.
        val errorCode = exportTask.error.code
        ExportReporter.reportSdkError(exportTask.error, exportServerEntities[videoProject.id]?.exportProject, false, "detail_export_error")

        exportTask.release()
        exportTaskRegistry.stop()
        exportTask.setExportEventListener(null)

        normalizeTracks(exportProject)
        onStateUpdated(videoProject.id, ExportStateEntity.EXPORT_STATE_FAILED, 0.0, true, errorCode)
        updateNotification(videoProject.id)

        ExportErrorTaskUtil.updateErrorTask(exportProject, false)
        Schedulers.io().scheduleDirect(Runnable { deleteExportFile(path) })

    }

    private fun reportExportCost(startTime: Long, exportTask: ExportTask, exportProject: ExportProject) {
        // The cost is in milliseconds of elapsed realtime and includes task-build time.
        val cost = SystemClock.elapsedRealtime() - startTime
        ExportTaskReporter.report(exportTaskRegistry.taskRecords, 7, exportTask, cost, exportProject.videoProject, false)
    }

    /**
     * Runs on an IO thread, because probing the frame rate of every clip reads media files. Still
     * images are skipped in each category.
     */
    private fun reportExportFinished(startTime: Long, exportProject: ExportProject, videoProject: VideoProject, exportOptions: EditorSdk2.ExportOptions?, exportTask: ExportTask) {
        Schedulers.io().scheduleDirect(Runnable {
            val params = buildReportParams(exportProject, "")
            val fps = StringBuilder()
            val timeLength = StringBuilder()
            val formatter = DecimalFormat("0.00")

            // The two builders are shared across categories. trimTrailingComma empties them after
            // each read, so sticker and pip values never repeat the video values.
            videoProject.videoAssets.filter { !EditorSdk2Utils.isSingleImagePath(it.path) }.forEach {
                fps.append(MediaInfoUtils.getFps(it.path))
                fps.append(",")
                // Durations are formatted to two decimals; for example, 2.5 becomes "2.50".
                timeLength.append(formatter.format(it.displayRange.duration))
                timeLength.append(",")
            }
            params["video_fps"] = trimTrailingComma(fps)
            params["video_time"] = trimTrailingComma(timeLength)

            videoProject.stickers.filter { !EditorSdk2Utils.isSingleImagePath(it.path) }.forEach {
                fps.append(MediaInfoUtils.getFps(it.path))
                fps.append(",")
                timeLength.append(formatter.format(it.displayRange.duration))
                timeLength.append(",")
            }
            params["sticker_fps"] = trimTrailingComma(fps)
            params["sticker_time"] = trimTrailingComma(timeLength)

            videoProject.pipAssets.filter { !EditorSdk2Utils.isSingleImagePath(it.path) }.forEach {
                fps.append(MediaInfoUtils.getFps(it.path))
                fps.append(",")
                timeLength.append(formatter.format(it.displayRange.duration))
                timeLength.append(",")
            }
            params["pip_fps"] = trimTrailingComma(fps)
            params["pip_time"] = trimTrailingComma(timeLength)

            // The frame rate uses integer division of num by den; for example, 30000/1001 gives
            // 29. A zero denominator or missing options give 0.
            params["fps"] = (if (exportOptions?.videoFrameRate != null && exportOptions.videoFrameRate.den != 0L) {
                exportOptions.videoFrameRate.num / exportOptions.videoFrameRate.den
            } else {
                0L
            }).toString()

            params["mcs_error"] = AnalyticsParams.getMcsError(exportTask).toString()
            params["project_duration"] = exportProject.videoProject.duration.toString()
            params["video_type"] = exportProject.videoProject.videoType.toString()

            params.putAll(ExportReporter.getProjectParams(videoProject))

            val templateExportParams = AnalyticsParams.buildExportParams(null, exportProject, null, false)
            // The detailed params are laid over the template params, so on a shared key the
            // detailed value wins.
            templateExportParams.putAll(params)
            val costTime = SystemClock.elapsedRealtime() - startTime

            // The cost is reported in whole seconds; for example, 12345 ms becomes 12.
            Analytics.reportWithValue("video_export_cost2", templateExportParams, (costTime / 1000).toInt())
        })
    }

    /**
     * Drops the trailing comma and empties the builder; for example, "30,25," returns "30,25". An
     * empty builder returns "" and is left as it is.
     */
    private fun trimTrailingComma(stringBuilder: StringBuilder): String {
        if (stringBuilder.isEmpty()) {
            return stringBuilder.toString()
        }
        val result = stringBuilder.substring(0, stringBuilder.length - 1)
        stringBuilder.setLength(0)
        return result
    }

    private fun reportExportError(exportProject: ExportProject, exportTask: ExportTask, startTime: Long) {
        // A remote flag, off by default, decides whether the failing project and the logs are
        // uploaded.
        val needUploadProject = ConfigManager.getInstance().getBoolean("export_error_upload", false)

        //add error task
        ExportTaskReporter.report(exportTaskRegistry.taskRecords, 8, exportTask, null, exportProject.videoProject, false)
        val params = AnalyticsParams.buildParams(exportTask, exportProject, null, "export_task_on_error")
        // The progress is -1.0 when no state is stored for the project.
        val progress = exportServerEntities[exportProject.videoProject.id]?.state?.progress ?: -1.0
        params["export_time_cost"] = (SystemClock.elapsedRealtime() - startTime).toString()
        params["progress"] = progress.toString()
        params["need_upload_project"] = needUploadProject.toString()

        Analytics.report("video_export_error", params)

        if (needUploadProject) {
            ProjectUploader.uploadProject(exportProject.videoProject, ProjectUploadCallback(ProjectUploadType.EXPORT_ERROR))
            UploadLogger.upload("", object : UploadCallback {
                override fun onSuccess() {
                    Logger.info("ExportService", "upload log success.")
                }

                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    Logger.warn("ExportService", "upload log failed. errorCode = $errorCode errorMessage = $errorMessage")
                }

                override fun onProgress(progress: Long, max: Long) {
                }

            })
        }

    }

    // 把封面作为首段视频插入，画中画整体后移封面时长
    private fun addCoverTrack(videoProject: VideoProject, mvType: MvType) {
        Logger.debug("ExportService", "addCoverTrack ")
        // Nothing is inserted unless needsCoverTrack agrees and the project has a cover that
        // converts to a video asset.
        if (!needsCoverTrack(videoProject)) {
            return
        }

        val coverAsset = videoProject.cover ?: return
        MediaFileUtils.toVideoAsset(coverAsset)?.also { coverVideoAsset ->
            val videoEditor = VideoEditor(videoProject, mvType)
            videoProject.addVideoAsset(0, coverVideoAsset)
            Logger.info("ExportService", "export addCoverTrack cover duration = ${coverVideoAsset.clipRange.duration}")
            // Moves picture-in-picture clips later by the cover duration; for example, with a 1.5
            // s cover, 3–6 s becomes 4.5–7.5 s.
            videoProject.pipAssets.forEach {
                it.displayRange = TimeRange(
                    it.displayRange.startTime + coverVideoAsset.clipRange.duration,
                    it.displayRange.endTime + coverVideoAsset.clipRange.duration
                )
            }
            videoEditor.syncTracks()
        }

    }

    /**
     * For MV and TTV projects, a cover is needed when the first clip is not already a cover, the
     * cover asset exists in the project and its file is on disk. first() throws
     * NoSuchElementException when there are no video clips.
     */
    private fun needsCoverTrack(videoProject: VideoProject): Boolean {
        var needsCover = false
        if (ProjectTypeUtils.isMvProject(videoProject) || ProjectTypeUtils.isTtvProject(videoProject)) {
            needsCover = !videoProject.videoAssets.first().isCoverAsset
                && videoProject.cover != null
                && videoProject.findAsset(videoProject.cover!!.id) != null
                && FileProviderUtil.isFileExist(videoProject.cover!!.path)
        } else {
            // For other projects, the cover must exist in the project and on disk, plus one of
            // three conditions: new-cover layers, the watermark cover type, or a cover display
            // start after zero.
            val needOverlayNewCover = (videoProject.cover?.newCoverModel?.layers?.isNotEmpty() == true)
            val needResetWatermark = videoProject.cover?.coverType == CoverType.Watermark.value

            val isCoverInMainTrack = videoProject.cover?.displayRange?.startTime?.let { it > 0 } == true

            val isOverlayFiles = videoProject.cover?.let {
                val exist = videoProject.findAsset(it.id) != null
                exist && FileProviderUtil.isFileExist(videoProject.cover!!.path) && (needOverlayNewCover
                    || needResetWatermark || isCoverInMainTrack)
            } == true

            needsCover = isOverlayFiles
            Logger.info("ExportService", "need add cover = $needsCover")
        }

        return needsCover

    }

    private fun deleteExportFile(path: String) {
        // An empty path is ignored. The result of delete() is not checked.
        if (path.isEmpty()) {
            return
        }
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Malformed bytes give null, which startExport reports as "project_transport_null".
     */
    private fun parseProject(bytes: ByteArray): ExportProject? {
        try {
            return ExportProject(ExportProjectModel.parseFrom(bytes) as ExportProjectModel)
        } catch (e: InvalidProtocolBufferNanoException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Replaces any stored entry with a failed entity that has no task. Because the failed state is
     * not in startExport's blocking set, a later request can retry.
     */
    private fun onExportFailed(exportProject: ExportProject) {
        val entity = ExportServerEntity(null, exportProject,
            ExportStateEntity(ExportStateEntity.EXPORT_STATE_FAILED, 0.0, exportProject.videoProject.id))
        exportServerEntities[exportProject.videoProject.id] = entity
        notifyListeners(entity)
        ToastUtils.show(getString(R.string.export_error_toast), 1)
    }

    /**
     * Maps the stored state to a notification; the default state shows none. Success also marks
     * the in-memory project as ExportDone.
     */
    private fun updateNotification(projId: Long) {
        exportServerEntities[projId]?.also { entity ->
            when (entity.state.exportState) {
                ExportStateEntity.EXPORT_STATE_SUCCESS -> {
                    entity.exportProject.videoProject.let {
                        it.projectState = VideoProjectState.ExportDone
                        entity.exportProject.videoProject = it
                    }
                    showSuccessNotification(entity.state, entity.exportProject)
                }
                ExportStateEntity.EXPORT_STATE_PROCESSING
                -> showProgressNotification(entity.state, entity.exportProject)
                ExportStateEntity.EXPORT_STATE_CANCLE
                -> cancelNotification(entity.state)
                ExportStateEntity.EXPORT_STATE_FAILED
                -> showFailureNotification(entity.state, entity.exportProject)
                else -> {
                }
            }
        }
    }

    /**
     * Leaves the foreground only when no other project is still pending, then removes this
     * project's notification.
     */
    private fun cancelNotification(entity: ExportStateEntity) {
        /*
         * 停止前台state
         */
        stopForegroundIfIdle()
        NotificationUtils.cancel(this, entity.projId.hashCode())
    }

    private fun showFailureNotification(entity: ExportStateEntity, exportProject: ExportProject) {
        val builder = NotificationUtils.createBuilder(this, exportProject)
        // The ongoing notification is removed first, then a dismissible failure notice is posted
        // under the same id.
        cancelNotification(entity)
        builder.setTicker(getString(R.string.export_notification_channel_failed))
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(getString(R.string.export_notification_channel_failed))
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        NotificationUtils.notify(this, builder, entity.projId.hashCode())
    }

    /**
     * The label is added only when it is non-null. template_type is set only for video type 2:
     * "Spark" or "AE".
     */
    private fun buildReportParams(exportProject: ExportProject?, label: String?): HashMap<String, String> {
        val params = HashMap<String, String>()
        if (label != null) {
            params["_label"] = label
        }

        exportProject?.also {
            if (it.videoProject.videoType == 2) {
                when {
                    it.isSpark -> {
                        params.put("template_type", "Spark")
                    }
                    else -> {
                        params.put("template_type", "AE")
                    }
                }
            }
        }

        return params
    }

    private fun stopForegroundIfIdle() {
        // Counts only projects in the default or processing state. Finished projects have already
        // left those states, so they do not keep the service in the foreground.
        val hasExport = exportServerEntities.values.any {
            (it.state?.exportState == ExportStateEntity.EXPORT_STATE_DEFAULT) || (it.state?.exportState == ExportStateEntity.EXPORT_STATE_PROCESSING)
        }
        Logger.info("ExportService", "Prepare stop foreground,hasExport:$hasExport")
        if (!hasExport) { // 真的没有export在进行了，停止前台状态，删除前台service的通知，寿终正寝！
            // stopForeground(true) also removes the foreground notification.
            stopForeground(true)
        }
    }


    private fun showSuccessNotification(entity: ExportStateEntity, exportProject: ExportProject) {
        val builder = NotificationUtils.createBuilder(this, exportProject)
        // As with failure, the ongoing notification is cleared before a dismissible success notice
        // is posted under the same id.
        cancelNotification(entity)
        builder.setTicker(getString(R.string.export_notification_export_success))
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(getString(R.string.export_notification_export_success))
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        NotificationUtils.notify(this, builder, entity.projId.hashCode())
    }

    companion object {
        /**
         * Log tag used by createExportTask's verbose log and its crash log.
         */
        private const val TAG = "ExportService"
    }

}
