/*
 * Handles the resource-prepare outcome of openProject on the main thread. onNext dismisses the
 * loading dialog if the activity is alive. On OK it launches the editor; on any of the four
 * failure results it shows a toast and reports a tracked error. It then always passes the result
 * to showPrepareError and the listener. onError shows the download-failed toast and reports an
 * exception error, and both terminal callbacks dispose the stored subscription.
 */
package unnamed

import android.app.Activity
import android.widget.Toast
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper.ResourcePrepareResult
import com.zone.max.R
import io.reactivex.Observer
import unnamed.Disposable

/**
 * 升级结果观察者
 *
 * 处理项目升级的各个阶段
 *
 * - onNext: 准备完成回调，处理各种结果状态
 *   - OK: 启动编辑 Activity
 *   - NO_NETWORK: 显示无网络错误
 *   - DOWNLOAD_FAILED: 显示下载失败错误
 *   - UPGRADE_FAILED: 显示升级失败错误
 *   - RESOURCE_INVALIDATE: 显示资源不可用错误
 * - onError: 处理异常
 * - onComplete: 完成处理
 *
 * 所有错误场景都会上报追踪事件
 */
class UpgradeResultObserver(
  private val activity: Activity,
  private val loadingDialog: LoadingDialog2,
  private val project: VideoProject,
  private val isSpecial: Boolean,
  private val fromPage: Int,
  private val tag: String?,
  private val listener: PrepareResultListener?
) : Observer<ResourcePrepareResult> {

  private var disposable: Disposable? = null

  override fun onNext(result: ResourcePrepareResult) {
    // 隐藏 loading 对话框
    if (!activity.isFinishing && !activity.isDestroyed) {
      loadingDialog.dismiss()
    }

    // Stays empty for OK and for any result not listed below, so only the four named failures are
    // reported.
    var errorType = ""

    // 处理准备结果
    when (result) {
      // Launches with isFromDraft true and the project timestamp; a null tag becomes an empty
      // string.
      ResourcePrepareResult.OK -> {
        // 资源准备完成，启动编辑
        ProjectEditLauncher.startEditorActivity(true, activity, ProjectEditLauncher.buildEditorIntent(activity, project, true, fromPage, tag ?: ""), project.timestamp)
      }

      ResourcePrepareResult.NO_NETWORK -> {
        ToastBuilder.makeText(activity, activity.getString(R.string.prepare_resource_no_network_tips), Toast.LENGTH_SHORT).show()
        errorType = "error_no_network"
      }

      ResourcePrepareResult.RESOURCE_INVALIDATE -> {
        // 资源不可用
        ToastBuilder.makeText(activity, activity.getString(R.string.project_source_file_not_exist), Toast.LENGTH_SHORT).show()
        errorType = "error_resource_invalidate"
      }

      ResourcePrepareResult.UPGRADE_FAILED -> {
        // 升级失败
        ToastBuilder.makeText(activity, activity.getString(R.string.project_upgrade_failed_tips), Toast.LENGTH_SHORT).show()
        errorType = "error_upgrade_failed"
      }

      ResourcePrepareResult.DOWNLOAD_FAILED -> {
        // 下载失败，显示错误
        ToastBuilder.makeText(activity, activity.getString(R.string.project_resource_download_failed_tips), Toast.LENGTH_SHORT).show()
        errorType = "error_download_failed"
      }
      else -> {

      }
    }

    if (errorType.isNotEmpty()) {
      OpenProjectTracker.reportError(isExisting = true, isSpecial = isSpecial, errorType = errorType)
    }

    // 处理错误显示
    ProjectEditLauncher.showPrepareError(activity, result, project, listener, fromPage, tag, isSpecial)
    // showPrepareError just above returns at once for OK. For any other result it opens the retry
    // dialog in addition to the toast, and the listener is told after both.
    listener?.onResult(result)
  }

  /**
   * Any exception, including one from the prepare step, shows the download-failed toast. No retry
   * dialog is offered and the listener is not called.
   */
  override fun onError(e: Throwable) {
    e.printStackTrace()
    EditorLogger.error("EditorActivity", e)

    // 隐藏 loading 对话框
    loadingDialog.dismiss()

    // 错误提示
    ToastBuilder.makeText(activity, activity.getString(R.string.project_resource_download_failed_tips), Toast.LENGTH_SHORT).show()

    // 清理资源
    disposable?.let {
      if (!it.isDisposed) it.dispose()
    }

    // 上报项目编辑加载错误事件
    OpenProjectTracker.reportError(isExisting = true, isSpecial = isSpecial, errorType = "error_exception", error = e)
  }

  override fun onComplete() {
    // 观察者完成，清理资源
    disposable?.let {
      if (!it.isDisposed) it.dispose()
    }
  }

  override fun onSubscribe(d: Disposable) {
    disposable = d
  }
}
