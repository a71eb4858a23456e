/*
 * Drives the screen shown after camera capture, handling the back, reshoot, save, edit and share
 * actions on the captured project. Saving a video runs an export on an IO thread, which blocks on
 * a latch until the export listener reports finished, error or cancelled. The result is handled on
 * the main thread, and a cover image and a draft are then written on IO. saveState is shared by
 * all actions: it ignores repeated saves, decides whether back needs a confirmation dialog, and
 * moves from None, Error or Canceled to Exporting, Exported and then Saved. Share and
 * save-and-exit chain their next step through OnFinishedCallback, while photos skip the export and
 * only notify the media scanner about mediaPath.
 */
package com.kwai.videoeditor.mvpPresenter.cameracompletepresenter

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.UiThread
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.CameraCompleteActivity
import com.kwai.videoeditor.activity.EditorActivity
import com.kwai.videoeditor.models.editors.DraftDataManager
import com.kwai.videoeditor.mvpModel.entity.cameracomplete.SaveProgressViewModel
import com.kwai.videoeditor.mvpModel.entity.effects.EffectStickerEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.ui.fragment.MainEditDialogFragment
import com.kwai.videoeditor.utils.AECompiler
import com.kwai.videoeditor.utils.getExportUserInfo
import com.kwai.videoeditor.utils.getMusicId
import com.kwai.videoeditor.utils.getMusicName
import com.kwai.videoeditor.utils.getMusicType
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import unnamed.AppContext
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.BitmapUtils
import unnamed.Clip
import unnamed.ClickFilter
import unnamed.ConfirmDialogFragment2
import unnamed.DeviceIdProvider
import unnamed.EditorResManager
import unnamed.FadeCalculator
import unnamed.FrameRateCalculator
import unnamed.FrameRateRecorder
import unnamed.MediaFileUtils
import unnamed.ProjectUploader
import unnamed.ReportParamsBuilder
import unnamed.ResourceStickerCropper
import unnamed.ResourcePrepareListener
import unnamed.ErrorReporter
import unnamed.Analytics
import unnamed.VideoProject
import unnamed.TaskParams
import unnamed.ToastUtils
import unnamed.UploadLogger
import unnamed.UserInfoEncoder
import unnamed.ExportSettingsStore
import unnamed.Logger2
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 相机录制完成之后的各种操作
 * 暂时支持保存、编辑、分享这几个操作>=
 */
class CompleteOperatePresenter : BasePresenter(), BackPressListener {
  /**
   * Builds an .mp4 path in the editor's video directory from the current time formatted as
   * yyMMdd_HHmmss (six date digits, an underscore, six time digits) followed by the device id.
   */
  protected fun createExportFilePath(): String {
    val date = SimpleDateFormat("yyMMdd_HHmmss", Locale.US).format(Date(System.currentTimeMillis()))
    //原型设计确定了这个文件命名，为了方便线上的信息查询，这里遵循原型设计的命名规则
    val fileName = "video_${date}_${DeviceIdProvider.getDeviceId()}"

    return MediaFileUtils.getChildDir(EditorResManager.getVideoDir(), "$fileName.mp4")
  }

  @BindView(R.id.tv_camera_complete_save)
  @JvmField
  var saveBtn: TextView? = null

  @BindView(R.id.tv_camera_complete_edit)
  @JvmField
  var btnEdit: TextView? = null

  /**
   * The captured project; export, cover, draft, result intent and event reporting all read it, and
   * onExportSuccess marks it exported.
   */
  var project: VideoProject? = null
  /**
   * Only an explicit false makes the edit button open the editor; null or true just finishes with
   * RESULT_OK.
   */
  var editEnabled : Boolean? = null
  var beautyEnabled = false
  var filterEnabled = false
  var magicEffect : EffectStickerEntity? = null
  var mvTemplate: EffectTemplateEntity? = null;


  /**
   * Shared with the progress UI: it receives export progress as a percentage and the finish, error
   * or cancel outcome, and it emits the user's cancel request that onBind observes.
   */
  var saveProgressModel: SaveProgressViewModel? = null

  /**
   * For photos, the captured file that save hands to the media scanner; when non-empty, share
   * opens the dialog for this file instead of for the project.
   */
  public var mediaPath : String = "" //传过来的媒体路径
  var projectPath: String? = null //工程路径

  var sourceType: Int = 0

  /**
   * Set by exportVideo once the task runs; the error and cancel handlers release it and set it to
   * null, while success releases it but keeps the reference.
   */
  var exportTask: ExportTask? = null //导出任务控制器

  /**
   * Paths handed to the media scanner before entering the editor; null or empty means no scan.
   */
  var exportedFilePaths: java.util.ArrayList<String>? = null //已导出的文件列表

  var cameraType: CameraMode = CameraMode.MODE_VIDEO

  /**
   * Back-press listener list held by the host; this presenter adds itself on bind and removes
   * itself on unbind or when finishing.
   */
  var listeners: ArrayList<BackPressListener>? = null

  /**
   * 编辑的保存状态
   */
  public enum class SaveState() {
    StateNone,
    StateExporting,
    StateError,
    StateCanceled,
    StateExported,
    StateSaved
  }

  /**
   * Save state shared by all actions: StateExporting makes further save taps a no-op, StateSaved
   * lets back finish at once and lets save only repeat the toast, and any other state allows a new
   * export.
   */
  private var saveState = SaveState.StateNone

  override fun onBind() {
    super.onBind()
    //用户选择取消,则取消导出任务
    assert(context != null)
    // A cancel request from the progress UI cancels the running export; the task's onCancelled
    // callback then releases the latch that exportVideo waits on.
    if (saveProgressModel != null) {
      saveProgressModel!!.getCancelTask()?.observe(activity, { t ->
        UploadLogger.i(TAG, "onBind exportTask?.cancel()")
        exportTask?.cancel()
      })
    }
    listeners?.add(this)
    // A template without an id is treated as no template at all.
    if (mvTemplate?.id == null)
      mvTemplate = null
  }

  override fun onUnbind() {
    super.onUnbind()
    listeners?.remove(this)
  }

  @OnClick(R.id.iv_camera_complete_back)
  fun onBackClick(view: View?) {
    // view is null when called from onBackPressed, so the fast-click filter applies only to real
    // taps.
    if(view != null){
      if(ClickFilter.isFastClick(view)){
        return
      }
    }
    val offDialogTitle = when (cameraType) {
      CameraMode.MODE_PHOTO -> {
        context?.getString(R.string.camera_complete_picture_off_title)
      }

      else -> {
        context?.getString(R.string.camera_complete_video_off_title)
      }
    }

    // Once saved, leave with the project in the result; otherwise ask whether to save and exit,
    // reshoot, or stay.
    when (saveState) {
      SaveState.StateSaved -> {
        finishWithResult(Activity.RESULT_OK)
      }
      else -> {
        val dialog = ConfirmDialogFragment2()
        dialog.setTitle(offDialogTitle)
        dialog.setPositiveButton(context!!.getString(R.string.camera_save_back_str), object : ConfirmDialogFragment2.OnPositiveClickListener {
          override fun onClick(fragment: ConfirmDialogFragment2, v: View) {
            saveAndExit()
          }
        })

        dialog.setNeutralButton(context!!.getString(R.string.all_camera_reshoot),object : ConfirmDialogFragment2.OnNeutralClickListener{
          override fun onClick(fragment: ConfirmDialogFragment2, v: View) {
            reshoot()
          }
        })

        dialog.setNegativeButton(context!!.getString(R.string.all_cancel),null)
        dialog.showDialog(activity.getFragmentManager(), "TAG_OFF")
      }
    }

  }

  /**
   * Always consumes the back press; whether to leave is decided in onBackClick.
   */
  override fun onBackPressed(): Boolean {
    onBackClick(null)
    return true
  }

  /**
   * 重拍回到FU界面
   */
  fun reshoot() {
    // Reshooting finishes with RESULT_CANCELED, which carries no project in the result.
    reportEvent("cam_video_click_reshoot")
    finishWithResult(Activity.RESULT_CANCELED)
  }

  /**
   * 这个事件有滤镜选择、美颜参数、贴纸效果等不同的参数需要上报
   */
  fun buildReportParams(qaProject: VideoProject?): java.util.HashMap<String, String> {

    // Flags use 1 for on and 2 for off. Example: MV mode with music type 3 yields cam_type 3 and
    // music 3, plus music_id and music_name when present; video mode with type 2 yields cam_type 2
    // and music 1, because video mode reports only type 3 as itself.
    val params = java.util.HashMap<String, String>()
    val type = FadeCalculator.getMusicType(qaProject)
    params.put("if_filter", if (filterEnabled) "1" else "2")
    params.put("if_beauty", if (beautyEnabled) "1" else "2")
    magicEffect?.id?.let {
      params.put("magic_id", it)
    }
    magicEffect?.name?.let {
      params.put("magic_name", it)
    }
    // Magic counts as used only when its resource path is non-empty, even if an id or name was
    // added above.
    params.put("if_magic", if (TextUtils.isEmpty(magicEffect?.resPath)) "2" else "1")
    when (cameraType) {
      CameraMode.MODE_VIDEO -> {
        params.put("cam_type", "2")
        //视频类型
        if (type == 3) {
          params.put("music", 3.toString())
          FadeCalculator.getMusicId(qaProject)?.let {
            params.put("music_id", it)
          }
          FadeCalculator.getMusicName(qaProject)?.let {
            params.put("music_name", it)
          }
        } else {
          params.put("music", 1.toString())
        }

      }
      CameraMode.MODE_PHOTO -> {
        params.put("cam_type","1")
        params.put("music",1.toString())
      }
      CameraMode.MODE_MV -> {
        params.put("cam_type","3")
        //视频类型
        params["music"] = type.toString()
        if (type == 3) {
          //音乐ID和音乐名字参数
          val musicId = FadeCalculator.getMusicId(qaProject)
          musicId?.let {
            params.put("music_id", it)
          }
          FadeCalculator.getMusicName(qaProject)?.let {
            params.put("music_name", it)
          }
        }

        mvTemplate?.id?.let {
          params.put("cam_mv_id", it)
        }

        mvTemplate?.name?.let {
          params.put("cam_mv_name", it)
        }
      }
      else -> {
      }
    }

    return params
  }


  /**
   * Removes the back listener first so that no further back press reaches this presenter while the
   * activity finishes.
   */
  fun finishWithResult(result: Int) {
    listeners?.remove(this)
    //关闭相机所在的Activity
    if (result == Activity.RESULT_OK) {
      // Only RESULT_OK carries the project, serialized to proto bytes under the videoProject
      // extra; with a null project the intent is sent without it.
      val intent = Intent()
      project?.let {
        intent.putExtra("videoProject", VideoProject.CONVERTER.toProto(it).toByteArray())
      }
      activity.setResult(Activity.RESULT_OK, intent)
    } else {
      activity.setResult(result)
    }
    activity.finish()
  }

  /**
   * Exits only after a successful save, or at once if already saved; a failed or cancelled export
   * leaves the screen open.
   */
  private fun saveAndExit() {
    handleSave(object: OnFinishedCallback {
      override fun onFinished() {
        finishWithResult(Activity.RESULT_OK)
      }
    })
  }


  /**
   * 创建保存流程的通知对象
   */
  private fun createSaveObservable(): Observable<Boolean> {
    // Export runs on IO. Its result is then handled on the main thread, which yields
    // project.exportVideoPath or an empty string. A non-empty path triggers cover and draft saving
    // on IO and sets StateSaved. The final Boolean, true only when saved, is delivered on the main
    // thread.
    return Observable
            .fromCallable { exportVideo(createExportFilePath()) }
            .onErrorReturn(object : Function<Throwable, SaveState> {
              // Any exception thrown while exporting, such as a failure creating export options,
              // becomes StateError so that the stream still reaches the handlers below.
              override fun apply(t: Throwable): SaveState {
                return SaveState.StateError
              }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t ->
              //在UI线程中处理导出相关的内容
              exportTask?.let {
                // The handlers run only while exportTask is set; each reads the task's file path
                // or error before the task is released.
                when (t) {
                  SaveState.StateExported -> { // 导出成功
                    onExportSuccess(it.filePath)
                  }
                  SaveState.StateError -> { // 导出错误
                    onExportError(it.error)
                  }
                  else -> { // 导出取消
                    onExportCancelled()
                  }
                }
              }

              // An empty path makes the next step skip the draft save and emit false.
              project?.exportVideoPath ?: ""
            }
            .observeOn(Schedulers.io())
            .map { videoPath ->
              if (videoPath.isNotEmpty()) {
                // 保存草稿
                onSaveFinished(videoPath)
                // 保存状态
                saveState = SaveState.StateSaved
                true
              } else {
                false
              }
            }
            .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Opens the editor on a copy of the project only when editEnabled is false. The copy gets a
   * fresh id and DRAFT state before launch, and exported files are scanned first. The camera
   * screen finishes with RESULT_FIRST_USER only when resource preparation reports OK; any other
   * editEnabled value simply returns the project with RESULT_OK.
   */
  @OnClick(R.id.tv_camera_complete_edit)
  fun onEditClick(view: View) {
    if(ClickFilter.isFastClick(view)){
      return
    }
    if (editEnabled == false ) {
      //这里必须在进入编辑之前进行deepClone
      //其他的地方比如编辑完成时进行clone的话，会导致，进入编辑页面到保存之间用户所做的其他操作不会复制过来
      var clonedProj: VideoProject? = project?.copy()
      clonedProj?.id = EditorSdk2Utils.getRandomID()
      clonedProj?.state = VideoProjectState.DRAFT
      // clonedProj?.editType = 0 //区分于草稿的编辑，这里的操作是基于之前的工程直接下一步操作
      scanExportedFiles()
      clonedProj?.apply {

        EditorActivity.launch(activity, this, object : ResourcePrepareListener {
          override fun onPrepared(resourcePrepareResult: ProjectUpgradePrepareHelper.ResourcePrepareResult) {
            if (resourcePrepareResult == ProjectUpgradePrepareHelper.ResourcePrepareResult.OK) {
              finishWithResult(Activity.RESULT_FIRST_USER)
            }
          }

        }, 1, projectPath) //这里拿上一次的projPath 参与创建,第二次进入会重新复制
        TaskParams.report("cam_export", TaskParams.taskId)

      }
    } else {
      finishWithResult(Activity.RESULT_OK)
    }

    // The edit event is reported on both branches, after the launch or finish call.
    reportEvent("cam_video_click_edit")
  }

  /**
   * 扫描已导出的文件
   */
  fun scanExportedFiles() {
    // Each path gets the same video/mp4 type, so two paths produce two matching entries; the scan
    // callback is null, so scan results are not observed.
    if (exportedFilePaths != null && exportedFilePaths?.size!! > 0) {
      var mimeTypes = arrayOfNulls<String>(exportedFilePaths!!.size)
      for (i in 0 until mimeTypes.size) {
        mimeTypes[i] = "video/mp4"
      }

      MediaScannerConnection.scanFile(AppContext.getContext(), exportedFilePaths!!.toTypedArray(), mimeTypes, null)
    }
  }

  /**
   * Save tap: reports the event, then saves with the album toast and no follow-up step.
   */
  @OnClick(R.id.tv_camera_complete_save)
  fun onSaveClick(view: View) {
    if(ClickFilter.isFastClick(view)){
      return
    }
    reportEvent("cam_video_click_save")
    handleSave(null)
  }

  /**
   * needSaveAlbum only suppresses the toast when the project was already saved; a fresh save still
   * shows it. The callback runs only after success, never on error, on cancel, or while another
   * export is in progress.
   */
  private fun handleSave(callback: OnFinishedCallback?, needSaveAlbum: Boolean = true) {
    when (saveState) {
      SaveState.StateSaved -> {
        // 保存完成，给一下提示
        if (needSaveAlbum) {
          ToastUtils.showToast(context, context!!.getString(R.string.editor_save_album))
        }
        callback?.onFinished()
      }

      SaveState.StateExporting -> {
        // 正在导出，不需要处理
      }

      else -> {
        // 这些都是可以进行导出保存的
        if(cameraType == CameraMode.MODE_PHOTO){
          // Photos need no export; with an empty mediaPath nothing happens and the state stays
          // unchanged.
          if(mediaPath.isNotEmpty()){
            MediaFileUtils.notifyMediaScanner(mediaPath)
            ToastUtils.showToast(context, context!!.getString(R.string.editor_save_album))
            callback?.onFinished()
            saveState = SaveState.StateSaved
          }
        }else {
          // The subscription joins the presenter's auto-dispose list; errors that reach the
          // subscriber go to ErrorLogger.
          val subscription = createSaveObservable()
                  .subscribe({
                    // 成功之后的回调
                    if (it) {
                      ToastUtils.showToast(context, context!!.getString(R.string.editor_save_album))
                      callback?.onFinished()
                    }

                  }, ErrorLogger)
          addToAutoDisposes(subscription)
        }
      }
    }
  }

  /**
   * Share saves first without the already-saved toast, then opens the share dialog from the
   * callback.
   */
  @OnClick(R.id.tv_camera_complete_share)
  fun onShareClick(view: View) {
    if(ClickFilter.isFastClick(view)){
      return
    }
    reportEvent("cam_video_click_share")
    handleSave(object : OnFinishedCallback {
      override fun onFinished() {
        showEditDialog()
      }
    }, false)
  }

  /**
   * Photos (non-empty mediaPath) open the dialog by file path. Otherwise the dialog is built from
   * the project timestamp with rename, copy, delete and edit disabled, and nothing opens if the
   * timestamp is null.
   */
  protected fun showEditDialog() {
    if(mediaPath.isNotEmpty()){
      MainEditDialogFragment.createWithFilePath(mediaPath, projectPath,true, false).showAllowingStateLoss(activity.supportFragmentManager, CameraCompleteActivity::class.java.simpleName)
    }else {
      project?.timestamp?.let { timestamp ->
        var itemBean = MainEditDialogFragment.MainEditItemBean().apply {
          this.projectEntityId = timestamp
          this.isRenameEnable = false
          this.isCopyEnable = false
          this.isDeleteEnable = false
          // this.showExport = false
          this.isEditEnable = false
          // this.projectPath = this@CompleteOperatePresenter.projectPath
          this.isShowDefaultShareView = true
          // this.showCover = false
        }

        MainEditDialogFragment.createWithItem(itemBean).showAllowingStateLoss(activity.supportFragmentManager, CameraCompleteActivity::class.java.simpleName)
      }
    }
  }

  /**
   * Detaches and releases the task, then forwards the SDK error to the progress model and sets
   * StateError, so a later save tap starts a new export.
   */
  @UiThread
  private fun onExportError(error: EditorSdk2.EditorSdkError) {
    Logger2.i(TAG, "Export err:${error}")
    exportTask?.release()
    exportTask?.setExportEventListener(null)
    exportTask = null
    saveProgressModel?.setError(error)
    saveState = SaveState.StateError

    // 这里导出失败，给一下提示
    ToastUtils.showToast(context, context!!.getString(R.string.save_failed))
  }

  /**
   * Same teardown as an error, but it ends in StateCanceled, which also allows another save.
   */
  @UiThread
  private fun onExportCancelled() {
    Logger2.i(TAG, "Export cancelled")
    exportTask?.release()
    exportTask?.setExportEventListener(null)
    saveProgressModel?.setCancel()
    exportTask = null
    saveState = SaveState.StateCanceled

    ToastUtils.showToast(context, context!!.getString(R.string.save_cancel))
    reportEvent("cam_video_save_cancel")
  }

  /**
   * Unlike the error paths, keeps exportTask set. It records the output path on the project, which
   * the next step of createSaveObservable returns, so this must run before the draft save.
   */
  @UiThread
  private fun onExportSuccess(filePath: String) {
    Logger2.i(TAG, "Export success")
    exportTask?.setExportEventListener(null)
    exportTask?.release()
    saveProgressModel?.setFinish()
    project?.exportVideoPath = filePath
    saveState = SaveState.StateExported
    project?.state = VideoProjectState.EXPORTED

    // 通知
    activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$filePath")))
  }

  /**
   * 在后台线程同步导出视频，等待导出结束后返回导出结果
   */
  private fun exportVideo(exportPath: String): SaveState {
    // Blocks the calling IO thread until one listener callback counts the latch down; result
    // starts as the current saveState and is overwritten by that callback.
    val latch = CountDownLatch(1)
    var result = saveState
    // An options failure is reported and then rethrown; createSaveObservable turns it into
    // StateError.
    val exportOptions = try {
      val options = ExportSettingsStore.createExportOptions(Clip.defaultExportParams(), videoProject = project)
      options.hiddenUserInfo = UserInfoEncoder.encode(FadeCalculator.getExportUserInfo(project))
      options
    } catch (e: Exception) {
      Analytics.report("camera_video_export_error",
          ReportParamsBuilder.build(null, null, null, "export_create_task_option_failure"))
      throw RuntimeException(e)
    }
    AECompiler.initABTest()
    // The task is created with an empty SDK project in separate-project mode; the real project is
    // compiled from its proto bytes and linked to the task's native address before the task runs.
    val task = ExportTask(context, EditorSdk2.VideoEditorProject(), exportPath, exportOptions)
    task.setProjectSeparate(true)
    // Requires a non-null project; a null one throws here and ends up as StateError.
    val projectBytes = project!!.projectModel.toByteArray()
    AECompiler.compileProject(projectBytes, projectBytes.size, true)
    AECompiler.setExportTaskWrapperProjectAddress(task.nativeExportTaskWrapperAddress)
    task.setExportEventListener(object : ExportEventListener {
      override fun onCancelled(exportTask: ExportTask) {
        result = SaveState.StateCanceled
        latch.countDown()
      }

      override fun onError(exportTask: ExportTask) {
        result = SaveState.StateError
        latch.countDown()
      }

      override fun onFinished(exportTask: ExportTask, renderRanges: Array<EditorSdk2.RenderRange>) {
        result = SaveState.StateExported
        latch.countDown()
      }

      override fun onProgress(exportTask: ExportTask, progress: Double) {
        // Progress is scaled by 100, so 0.42 is passed on as 42.0.
        saveProgressModel?.setProgress(progress * 100)
      }
    })
    task.run()
    // Set before waiting so that save taps during the export are ignored by handleSave.
    saveState = SaveState.StateExporting
    // Stored before waiting so that a cancel request observed in onBind can reach the running
    // task.
    this.exportTask = task
    latch.await()
    return result
  }

  /**
   * 视频图册封面图创建
   */
  private fun createCoverImage(): String {
    // Renders the frame at 0 s without color or visual effects at 720x1280, with the generator
    // falling back to 720x1280 when the project is null, and writes it as a timestamp-named jpg in
    // the cover directory. Returns an empty string when the request errors, yields no bitmap, or
    // throws; the generator is released in every case.
    var ret = ""

    // 创建缩略图生成器
    val thumbnailGenerator = ThumbnailGenerator(context, 0.1, (project?.width ?: 720),
            (project?.height ?: 1280))
    try {
      // 初始化
      thumbnailGenerator.SetProjectSeparate(true)
      AECompiler.setThumbnailWrapperProjectAddress(thumbnailGenerator.nativeThumbnailGenAddress)
      val requestBuilder = thumbnailGenerator.newRequestBuilder()
      val req = requestBuilder
              .setPositionByRenderPositionSec(0.0)
              .setProjectRenderFlagNoColorEffect(true)
              .setProjectRenderFlagNoVisualEffect(true)
              .setProjectRenderFlagForceTrackAssetFill(true)
              .setTolerance(0.1)
              .setThumbnailSize(720, 1280)
              .build()

      // 输出本地资源
      val thumbnailSyncResult = thumbnailGenerator.getThumbnailSync(req)
      if (!thumbnailSyncResult.hasError()) {
        if (thumbnailSyncResult.getThumbnailBitmap() != null) {
          ret = MediaFileUtils.getChildDir(EditorResManager.getCoverDir(), System.currentTimeMillis().toString() + ".jpg")
          BitmapUtils.saveBitmap(thumbnailSyncResult.getThumbnailBitmap(), ret);
        }
      }
    } catch (e: Exception) {
      return ""
    } finally {
      thumbnailGenerator.release()
    }

    return ret
  }

  /**
   * 保存草稿
   */
  private fun onSaveFinished(videoPath: String) {
    // 配置帧率
    if (project != null && !project!!.trackAssets.isEmpty()) {
      // The frame rate becomes the first clip's numerator divided by its denominator, so 60 and 2
      // give 30; with no clips the frame rate is left unchanged.
      val clip = project!!.trackAssets.get(0)
      project?.setFrameRate(FrameRateCalculator.getFrameRateNum(clip))
      project?.setFrameRate(project!!.getFrameRate() / FrameRateCalculator.getFrameRateDen(clip))
    }

    // 保存封面图
    saveCoverToProject(project)

    // 保存草稿
    saveDraft(project, videoPath)
  }

  // 添加封面
  private fun saveCoverToProject(qaProject: VideoProject?) {
    qaProject?.let {
      val cover = createCoverImage()
      // Only a successfully written cover is set as coverPath and applied to the project.
      if (cover.isNotEmpty()) {
        qaProject.coverPath = cover
        ResourceStickerCropper.applyCover(qaProject, cover, 0.1);
      }
    }
  }

  // 保存草稿
  private fun saveDraft(qaProject: VideoProject?, videoPath: String) {
    qaProject?.let {
      // The draft is written from a copy with videoPath set and saved in EXPORTED state.
      val proj = qaProject.copy()
      proj.exportVideoPath = videoPath

      // 更新正式名字
      var projName: String? = proj.name
      // isBlank() != false is true for both a null and a blank name, and either case gets a name
      // generated against the existing draft names.
      if (projName?.isBlank() != false) {
        proj.name = ProjectUploader
            .generateName(DraftDataManager.getDraftNamesAndIds().first, proj)
      }
      // 创建草稿
      FrameRateRecorder.record(qaProject.frameRate)
      // The recorded frame rate is the original project's, which onSaveFinished set just before
      // this.
      DraftDataManager.saveProject(proj, VideoProjectState.EXPORTED)
    }
  }

  /**
   * Every event carries the same parameter set, built from the current project and capture
   * settings.
   */
  private fun reportEvent(event: String) {
    Analytics.report(event, buildReportParams(project));
  }

  /**
   * Runs only after a save has completed or had already been done.
   */
  private interface OnFinishedCallback {
    fun onFinished()
  }

  companion object {
    private val TAG = "CompleteOperatePresenter"
    /**
     * Handles errors that reach save subscribers by reporting them and printing the stack trace.
     */
    private val ErrorLogger = Consumer<Throwable> { throwable ->
      //crash上传
      ErrorReporter.report("", 348, throwable)
      throwable.printStackTrace()
    }
  }
}
