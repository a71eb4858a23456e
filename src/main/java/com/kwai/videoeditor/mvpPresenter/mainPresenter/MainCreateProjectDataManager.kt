/*
 * Builds the draft list shown on the create screen by merging locally saved projects with fetched
 * or downloaded remote ones, and pairs it with export states from a bound export service.
 * attachActivity must be called first: it stores the activity used for binding and subscribes to
 * project-change events. refreshOnResume binds the service once, saves pending snapshots on the IO
 * scheduler and then reloads. Each reload replaces the export listeners, and any finished or
 * failed export triggers another reload. release unbinds the service, drops the bus subscriptions
 * and disposes pending work.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.util.Pair

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.kwai.videoeditor.R
import com.kwai.videoeditor.common.remoteproject.RemoteDraftDataManager
import com.kwai.videoeditor.common.remoteproject.RemoteVideoProject
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.service.ExportService

import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.CompositeDisposable
import unnamed.Consumer
import unnamed.CrashReporter2
import unnamed.DeviceIdProvider
import unnamed.ErrorReporter
import unnamed.IExportService
import unnamed.IExportTaskListener
import unnamed.IoScheduler
import unnamed.Logger2
import io.reactivex.Observable
import unnamed.ProjectSnapshot
import unnamed.ProjectUploader
import unnamed.RemoteProjectChangedEvent
import unnamed.RxBus
import unnamed.ToastUtils
import unnamed.VideoProject
import unnamed.VideoProjectChangedEvent
import unnamed.VideoProjectCodec

class MainCreateProjectDataManager {

    /**
     * The second list holds export states only for NORMAL projects that have one, so its indexes
     * do not line up with the project list.
     */
    private val projectsLiveData = MutableLiveData<Pair<List<VideoProject>, ArrayList<ExportStateEntity>>>()
    /**
     * Keyed by project timestamp, so releaseExportListeners can unregister every listener
     * registered by the last reload.
     */
    private val subscribedProjects: HashMap<Long, VideoProject> = HashMap()
    private var activity: AppCompatActivity? = null
    private var exportService: IExportService? = null
    /**
     * Set as soon as bindService is requested, before onServiceConnected runs, so refreshOnResume
     * does not bind twice.
     */
    private var serviceBound: Boolean = false
    private var mainHandler: Handler? = null
    private val exportTaskListener = object : IExportTaskListener.Stub() {
        override fun onExportTaskUpdate(state: ExportStateEntity) {
            // Progress updates are ignored. Any other state, such as a finished export, reloads
            // the whole list.
            if (state.exportState != ExportStateEntity.EXPORT_STATE_PROCESSING){
                Logger2.i(TAG, "onExportTaskUpdate")
                requestData()
            }
        }
    }

    private val disposables = CompositeDisposable()
    private val countLiveData = MutableLiveData<Int>()

    fun refreshOnResume() {
        // Without an attached activity this is false, so the service is not started, but snapshots
        // are still processed.
        val isResumed = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false
        if (!serviceBound && isResumed) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                startExportService()
            } else {
                // On O and later the start is posted through a handler and wrapped in try/catch,
                // so a failure is logged and reported instead of thrown to the caller.
                if(mainHandler == null){
                    mainHandler = Handler()
                }
                mainHandler?.post {
                    try {
                        startExportService()
                    } catch (e: Exception) {
                        Logger2.e(TAG, "failed to start export service & exception is $e")
                        CrashReporter2.logException(e)
                    }
                }

            }
        }
        insertVideoProjectOnResume()
    }

    fun release() {
        // Listeners are released before activity is cleared, because unbindService needs the
        // activity.
        unbindExportService()
        RxBus.getInstance().unregister(this)
        activity = null
        disposables.dispose()
    }

    fun requestData() {
        // Local projects are loaded first, and remote ones are queried inside that callback, so
        // both sources are merged in one pass.
        DraftDataManager
            .loadProjects { videoProjects ->
                val tempProjects = mutableListOf<VideoProject>()
                videoProjects.forEach {
                    tempProjects.add(it)
                }

                RemoteDraftDataManager.queryProjects(setOf(RemoteVideoProject.State.FETCHED, RemoteVideoProject.State.DOWNLOADED)) { remoteList ->
                    Logger2.i(TAG, "remoteProjectChanged:${remoteList.size}")
                    remoteList.forEach { remote ->
                        VideoProject().apply {
                            rootDir = remote.info.rootDir
                            name = remote.info.name
                            height = remote.info.height
                            state = VideoProjectState.NORMAL
                            extraInfo = remote.extraInfo
                            coverAsset = remote.coverAsset
                            width = remote.info.width

                            Logger2.i(TAG, "remoteProjectChanged:${remote.localProjectId}")
                            // a local project with the same name hides the remote one unless its id is 0
                            if (tempProjects.find { it.name == name } != null && remote.localProjectId != null && remote.localProjectId != 0L) {
                                return@forEach
                            }

                            // Inserting at index 0 puts remote projects ahead of local ones in
                            // reverse query order. For example, remotes [A, B] over locals [L]
                            // give [B, A, L].
                            tempProjects.add(0, this)
                        }
                    }

                    //处理新的列表
                    releaseExportListeners()
                    subscribeExportTasks(tempProjects)
                    val exportStates = getExportStates(tempProjects)
                    projectsLiveData.value = Pair(tempProjects, exportStates)
                }
            }
    }

    fun getExportStates(projectList: List<VideoProject>): java.util.ArrayList<ExportStateEntity> {
        val exportStateList = java.util.ArrayList<ExportStateEntity>()
        // Until onServiceConnected runs, the result is always empty.
        if (exportService == null) {
            return exportStateList
        }
        projectList.forEach { project ->
            var exportState: ExportStateEntity? = null
            try {
                exportState = exportService?.getExportState(project.timestamp)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            // The export state is queried for every project, but only NORMAL projects contribute
            // an entry.
            if (project.state == VideoProjectState.NORMAL) {
                exportState?.let {
                    exportStateList.add(it)
                }
            }
        }
        return exportStateList
    }

    fun getProjects(): LiveData<Pair<List<VideoProject>, java.util.ArrayList<ExportStateEntity>>> = projectsLiveData

    fun attachActivity(activity: AppCompatActivity) {
        this.activity = activity
        // The bus is subscribed before the deferral check, so change events still trigger a reload
        // even when the first load is skipped.
        subscribeRxBus()

        if (DeviceIdProvider.shouldDeferLoad()) {
            return
        }

        Logger2.i(TAG, "onBind:requestData")
        requestData()
    }

    private fun subscribeRxBus() {
        //VideoProjectChanged
        val projectChangedDisposable = RxBus.getInstance().subscribe(VideoProjectChangedEvent::class.java,
            Consumer<VideoProjectChangedEvent> {
                Logger2.i(TAG, "projectChanged:requestData")
                requestData()
            }, Consumer<Throwable> {
                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLm1haW5QcmVzZW50ZXIuTWFpbkNyZWF0ZVByb2plY3REYXRhTWFuYWdlciRpbml0UnhCdXMkcHJvamVjdENoYW5nZWQkMg==",
                    140, it)
            }
        )
        // Registering under this lets release drop both subscriptions with one unregister call.
        RxBus.getInstance().register(this, projectChangedDisposable)

        //RemoteProjectChanged
        val remoteChangedDisposable = RxBus.getInstance().subscribe(RemoteProjectChangedEvent::class.java,
            Consumer<RemoteProjectChangedEvent> {
                Logger2.i(TAG, "remoteProjectChanged:requestData")
                requestData()
            }, Consumer<Throwable> {
                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLm1haW5QcmVzZW50ZXIuTWFpbkNyZWF0ZVByb2plY3REYXRhTWFuYWdlciRpbml0UnhCdXMkcmVtb3RlUHJvamVjdENoYW5nZWQkMg==",
                    148, it)
            }
        )
        RxBus.getInstance().register(this, remoteChangedDisposable)
    }

    fun insertVideoProjectOnResume() {
        Logger2.i(TAG, "insertVideoProjectOnResume")
        //有snapshot的时候, 它应该等到snapshot处理完之后才开始刷新列表
        DraftDataManager
                .loadSnapshots { snapshots ->
                    disposables.add(Observable.fromCallable {
                        saveSnapshots(snapshots)
                    }
                            .subscribeOn(IoScheduler.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Boolean> { hasSaveSnapshot ->
                                Logger2.i(TAG, "snapshot save done hasSaveSnapshot = $hasSaveSnapshot")
                                if (hasSaveSnapshot) {
                                    showSaveDraftTips()
                                }

                                Logger2.i(TAG, "insertVideoProjectOnResume:requestData")
                                // The reload runs only after the snapshots are saved, so the list
                                // includes the recovered drafts.
                                requestData()
                            }, Consumer<Throwable> { e ->
                                ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLm1haW5QcmVzZW50ZXIuTWFpbkNyZWF0ZVByb2plY3REYXRhTWFuYWdlciRpbnNlcnRWaWRlb1Byb2plY3RPblJlc3VtZSQxJDM=",
                                        267, e)
                                Logger2.i(TAG, "has exception = $e")
                                // A failed save still reloads, so the list does not stay stale.
                                requestData()
                            }))
                }
    }

    fun saveSnapshots(snapShots: List<ProjectSnapshot>) : Boolean {
        var hasSaveSnapshot = false
        if (!snapShots.isEmpty()) {
            for (snapshot: ProjectSnapshot in snapShots) {
                Logger2.i(TAG, "snapShots start save project start save = ${snapShots.size}")
                // Fails if a snapshot has no data.
                val project = VideoProjectCodec.decode(snapshot.data!!)
                var state = project.state
                val snapShotNum = DraftDataManager.getSnapshotCount(project.timestamp)
                // The decoded state is kept only when at most one snapshot exists and the state is
                // NORMAL or RECOVERABLE. For example, three snapshots with RECOVERABLE saves as
                // NORMAL, while one snapshot with RECOVERABLE stays RECOVERABLE.
                if (!(snapShotNum <= 1L && (state == VideoProjectState.NORMAL || state == VideoProjectState.RECOVERABLE))) {
                    state = VideoProjectState.NORMAL
                }
                if (project.name == null || project.name!!.isBlank()){
                    // A null or blank name is replaced with one generated from the existing
                    // project names and ids.
                    project.name = ProjectUploader.generateName(DraftDataManager.getProjectNamesAndIds(), project)
                }
                try {
                    // With no connected service the status is null, which is not PROCESSING, so
                    // the project is saved.
                    val exportStatus = exportService?.getExportState(project.timestamp)?.exportState
                    Logger2.i(TAG, "snapShots start save project sync state = $exportStatus, resetState = $state, snapShotNum = $snapShotNum")
                    //非导出才保存
                    if (exportStatus != ExportStateEntity.EXPORT_STATE_PROCESSING) {
                        DraftDataManager.saveProject(project, state)
                        hasSaveSnapshot = true
                    }
                } catch (e: RemoteException) { //都保存吧
                    Logger2.i(TAG, "snapShots throw exception")
                    // Here the project is saved without setting hasSaveSnapshot, so no toast
                    // follows from this path.
                    DraftDataManager.saveProject(project, state)
                }
            }
        } else {
            Logger2.i(TAG, "snapShots size is 0")
        }

        return hasSaveSnapshot
    }


    private fun bindExportService() {
        val intent = Intent(activity, ExportService::class.java)
        // Does nothing if no activity is attached. BIND_AUTO_CREATE creates the service if it is
        // not running.
        activity?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onBindingDied(name: ComponentName) {
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            //当Service崩溃或者被杀死的时候调用   而Service中的exception时不会引起ServiceDisconnected
            exportService = null
        }

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Only connection sets exportService, so reloads before this point return no export
            // states.
            exportService = IExportService.Stub.asInterface(iBinder)
        }
    }

    private fun subscribeExportTasks(projectList: List<VideoProject>) {
        if (exportService == null) {
            return
        }
        projectList.forEach { project ->

            if (project.state == VideoProjectState.NORMAL) {
                try {
                    exportService?.registerExportListener(project.timestamp, exportTaskListener)

                    // A project is recorded only after registration succeeds. Projects sharing a
                    // timestamp keep only the last one.
                    subscribedProjects[project.timestamp] = project
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun releaseExportListeners() {
        subscribedProjects.keys.forEach { timeStamp ->
            try {
                exportService?.unregisterExportListener(timeStamp, exportTaskListener)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        subscribedProjects.clear()
    }

    fun startExportService() {
        bindExportService()
        // The flag is set even if bindService fails or no activity is attached.
        serviceBound = true
    }

    private fun unbindExportService() {
        releaseExportListeners()

        // The flag check keeps unbindService from being called without a prior bind. It is cleared
        // first so a second release does not unbind again.
        if (serviceBound) {
            serviceBound = false
            activity?.unbindService(serviceConnection)
        }
    }

    fun getCountLiveData(): LiveData<Int> = countLiveData

    fun setCount(count: Int) {
        // Assigns value directly, so it must be called on the main thread.
        countLiveData.value = count
    }


    private fun showSaveDraftTips() {
        // Uses the application context, so the toast does not depend on the attached activity.
        val context = AppContext.getContext()
        ToastUtils.showToast(context, context.getString(R.string.save_the_draft_tips))
    }

    companion object {
        private const val TAG = "MainCreateProjectDataManager"
    }
}
