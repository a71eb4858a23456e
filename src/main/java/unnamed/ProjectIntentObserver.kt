/*
 * Receives the editor Intent built from picked media and dismisses the loading dialog in both
 * outcomes. Results go to the optional callback and to the tracker.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import io.reactivex.Observer
import unnamed.Disposable

/**
 * 项目创建 Intent Observer
 *
 * 处理项目创建 Intent 的各个阶段
 *
 * - onNext: 项目创建成功，启动编辑 Activity
 * - onError: 项目创建失败，回调错误并上报
 * - onComplete: 流程完成，清理资源
 */
class ProjectIntentObserver(
  private val loadingDialog: LoadingDialog2,
  private val activity: Activity,
  private val callback: ProjectEditLauncher.ProjectOpenCallback?
) : Observer<Intent> {
  /**
   * Set in onSubscribe and disposed on completion or error.
   */
  private var disposable: Disposable? = null

  override fun onNext(intent: Intent) {
    loadingDialog.dismiss()
    // isExisting is false and no timestamp is passed, so no LaunchTimeEvent is posted. onSuccess
    // below runs even if the space or 1500 ms checks skip the launch.
    ProjectEditLauncher.startEditorActivity(false, activity, intent)
    callback?.onSuccess()
  }

  override fun onComplete() {
    disposable?.let {
      if (!it.isDisposed) it.dispose()
    }
  }

  override fun onError(e: Throwable) {
    loadingDialog.dismiss()
    e.printStackTrace()

    // 失败回调
    callback?.onError(e)

    disposable?.let {
      if (!it.isDisposed) it.dispose()
    }

    // 上报项目创建错误事件
    OpenProjectTracker.reportError(isExisting = false, isSpecial = false, errorType = "error_exception", error = e)
  }

  override fun onSubscribe(d: Disposable) {
    disposable = d
  }
}
