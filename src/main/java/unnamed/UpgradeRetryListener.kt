/*
 * Handles the retry button by running openProject again with the same project, which copies it,
 * shows a new loading dialog and restarts preparation.
 */
package unnamed

import android.app.Activity
import android.view.View

/**
 * 重试升级监听器
 *
 * 点击"RETRY"按钮后，重新尝试打开项目
 */
class UpgradeRetryListener(
  private val activity: Activity,
  private val project: VideoProject,
  private val listener: PrepareResultListener?,
  private val fromPage: Int,
  private val tag: String?
) : EnterEditorDialog.OnRetryClickListener {

  override fun onClick(fragment: EnterEditorDialog, view: View) {
    ProjectEditLauncher.openProject(activity, project, listener, fromPage, tag)
  }
}
