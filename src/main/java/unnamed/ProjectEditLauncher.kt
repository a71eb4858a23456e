package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import com.zone.max.R
import io.reactivex.Observable
import unnamed.AndroidSchedulers

/**
 * 项目编辑启动器
 *
 * 封装项目编辑的启动逻辑，提供统一的项目编辑入口
 *
 * 功能：
 * 1. 支持从 VideoProject 启动编辑
 * 2. 支持从 Media 列表创建项目并启动编辑
 * 3. 统一管理加载对话框
 * 4. 统一处理资源准备和错误场景
 * 5. 支持回调函数
 * 6. 自动设置 Activity 启动参数
 */
object ProjectEditLauncher {

  // 防止重复启动
  private var lastLaunchTime = 0L

  @JvmField
  val instance = this

  /**
   * 项目打开回调函数接口
   *
   * 用户可以在项目准备完成或失败时收到通知
   */
  interface ProjectOpenCallback {
    /**
     * 项目准备成功时调用
     */
    fun onSuccess()

    /**
     * 项目准备失败时调用
     *
     * @param error 错误信息
     */
    fun onError(error: Throwable)
  }

  /**
   * 打开 VideoProject 进入编辑
   *
   * 流程：
   *
   * 1. 显示加载对话框
   * 2. 复制项目
   * 3. 准备项目资源（必要时升级项目）
   * 4. 资源准备完成后启动编辑 Activity，失败时提示错误
   *
   * @param activity 启动的 Activity
   * @param videoProject 要打开的项目
   * @param listener 资源准备完成的监听器
   * @param fromPage 触发来源页面
   * @param tag 项目标识
   */
  fun openProject(activity: Activity, videoProject: VideoProject, listener: PrepareResultListener?, fromPage: Int, tag: String?) {
    // The loading dialog is shown before any work starts. UpgradeResultObserver dismisses it in
    // both onNext and onError.
    val loadingDialog = DensityUtils.createLoadingDialog(activity.getString(R.string.project_edit_loading), activity)
    loadingDialog.show()
    // Every later step, including the retry and enter-directly dialog actions, gets this copy
    // rather than the caller's object.
    val project = videoProject.copy()

    // 上报加载开始事件
    val isOtrProject = project.state == VideoProjectState.OTR_HIGH_LIGHT || project.state == VideoProjectState.OTR_REMOVE_BG_AND_AUDIO 
  
    // This path always reports fromDraft = true. createProjectFromMedia reports false.
    OpenProjectTracker.reportLoading(fromDraft = true, isOtrProject = isOtrProject)

    // fromCallable defers handing over the project until subscription. Upgrade and preparation
    // then run on the IO scheduler, and results arrive on the main thread, where dialogs and
    // startActivity are called.
    Observable.fromCallable(ProjectCallable(project))
      .flatMap(UpgradePrepareMapper(activity, loadingDialog))
      .subscribeOn(IoScheduler.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(UpgradeResultObserver(activity, loadingDialog, project, isOtrProject, fromPage, tag, listener))
  }

  /**
   * 处理资源准备错误
   *
   * 当准备失败时，显示友好的错误提示
   */
  fun showPrepareError(activity: Activity, result: ProjectUpgradePrepareHelper.ResourcePrepareResult, project: VideoProject, listener: PrepareResultListener?, fromPage: Int, tag: String?, transCodeFailed: Boolean) {
    // UpgradeResultObserver calls this for every result, so OK has to return here without showing
    // a dialog.
    if (result == ProjectUpgradePrepareHelper.ResourcePrepareResult.OK) {
      return
    }

    // Any result not listed, including ones added later, falls back to the generic unknown
    // message.
    val errorMessage: String = when (result) {
      ProjectUpgradePrepareHelper.ResourcePrepareResult.NO_NETWORK -> activity.getString(R.string.net_work_error_pls_retry)
      ProjectUpgradePrepareHelper.ResourcePrepareResult.DOWNLOAD_FAILED -> activity.getString(R.string.res_dowload_failed_by_net_work)
      ProjectUpgradePrepareHelper.ResourcePrepareResult.UPGRADE_FAILED -> activity.getString(R.string.draft_update_failed)
      ProjectUpgradePrepareHelper.ResourcePrepareResult.RESOURCE_INVALIDATE -> activity.getString(R.string.res_lost)
      else -> activity.getString(R.string.exo_track_unknown)
    }

    val dialog = EnterEditorDialog()
    dialog.setContent(activity.getString(R.string.draft_open_failed), 0, errorMessage)

    // ENTER DIRECTLY: 跳过缺失资源直接进入编辑
    dialog.setEnterButton(
      activity.getString(R.string.enter_directly),
      LostResourceEnterListener(project, result, activity, transCodeFailed, fromPage, tag))

    // RETRY: 重新尝试打开项目
    dialog.setRetryButton(
      activity.getString(R.string.all_retry),
      UpgradeRetryListener(activity, project, listener, fromPage, tag)
    )

    // The dialog is added to the activity's fragmentManager under the tag "enter_editor_tag".
    dialog.show(activity.fragmentManager, "enter_editor_tag")
  }

  /**
   * 从 Media 列表创建项目并进入编辑
   *
   * 流程：
   *
   * 1. 显示加载对话框
   * 2. 根据 type 创建项目
   * 3. 启动编辑 Activity
   *
   * @param activity 启动的 Activity
   * @param pickedMediaList 媒体列表
   * @param type 创建项目的类型
   * @param fromPage 触发来源页面
   * @param tag 项目标识
   * @param callback 可选的回调函数
   */
  fun createProjectFromMedia(activity: Activity, pickedMediaList: List<Media>, type: Int, fromPage: Int, tag: String?, transCodeFailed: Boolean, callback: ProjectOpenCallback?) {
    val loadingDialog = DensityUtils.createLoadingDialog(null, activity)
    loadingDialog.show()

    // 上报加载开始事件
    OpenProjectTracker.reportLoading(fromDraft = false, isOtrProject = false)

    // A null tag is passed on as an empty string.
    createVideoProjectIntent(activity, pickedMediaList, type, fromPage, tag ?: "", transCodeFailed)
      .subscribeOn(IoScheduler.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(ProjectIntentObserver(loadingDialog, activity, callback))
  }

  /**
   * 构建 EditorActivity 的完整 Intent
   */
  fun buildEditorIntent(context: Context, project: VideoProject, isFromDraft: Boolean, fromPage: Int, tag: String?): Intent {
    return Intent().setClassName(context, "com.kwai.videoeditor.activity.EditorActivity").apply {
      // The project is stored as protobuf bytes under "video_project", so it must be convertible
      // by VideoProject.CONVERTER.
      putExtra("video_project", VideoProject.CONVERTER.toProto(project).toByteArray())
      putExtra("is_from_draft", isFromDraft)
      putExtra("tag", tag)
      putExtra("KEY_FROM_PAGE", fromPage)
    }
  }

  /**
   * 创建项目 Intent
   *
   * 根据媒体列表创建项目，并转换为启动编辑 Activity 的 Intent
   */
  fun createVideoProjectIntent(context: Context, list: List<Media>, type: Int, fromPage: Int, tag: String?, transCodeFailed: Boolean): Observable<Intent> {
    return ProjectUtil.videoProjectFactory.create(list, type).map(ProjectToIntentMapper(context, fromPage, transCodeFailed, tag))
  }

  /**
   * 安全启动 EditorActivity
   *
   * 包含以下检查：
   * 1. SD 卡空间是否足够（至少 100MB）
   * 2. 1500ms 防连点机制
   *
   * @param isExisting 是否为已有项目
   * @param context 启动的 Context
   * @param intent 启动 Activity 的 Intent
   * @param timestamp 可选的时间戳事件
   */
  fun startEditorActivity(isExisting: Boolean, context: Context, intent: Intent, timestamp: Long? = null) {
    // This is read before the checks so the no-storage report can carry the source. 104857600 =
    // 100 × 1024 × 1024 bytes.
    val fromDraft = intent.getBooleanExtra("is_from_draft", false)
    // 检查 SD 卡空间（至少 100MB）
    if (!MediaFileUtils.hasEnoughSpace(104857600L)) {
      // 空间不足提示并返回
      ToastUtils.show(context, context.getString(R.string.sd_storage_not_enough))
      OpenProjectTracker.reportError(isExisting, fromDraft, errorType = "error_no_storage")
      return
    }

    // 防连点机制：1500ms 内只允许一次启动
    if (System.currentTimeMillis() < lastLaunchTime ||
      System.currentTimeMillis() - lastLaunchTime > 1500) {
      // 上报打开编辑器事件
      OpenProjectTracker.reportOpen(isExisting, fromDraft)
      
      // This is reached only if the clock went backwards or more than 1500 ms have passed. For
      // example, with last = 10000, a call at 11000 is dropped with no report, while a call at
      // 11501 launches.
      context.startActivity(intent)
      timestamp?.let {
        ProjectEventBus.get().post(LaunchTimeEvent(it))
      }
      // The time is updated only on an actual launch, so calls skipped for low storage or by the
      // gate do not extend the window.
      lastLaunchTime = System.currentTimeMillis()
    }
  }
}
