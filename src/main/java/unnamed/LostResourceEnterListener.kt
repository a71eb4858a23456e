/*
 * Handles the enter-directly button of the prepare-error dialog by updating the project for the
 * failed result and opening the editor anyway.
 */
package unnamed

import android.app.Activity
import android.view.View
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper.ResourcePrepareResult

/**
 * 跳过缺失资源进入编辑监听器
 *
 * 点击"ENTER DIRECTLY"按钮后，更新项目实体并启动编辑 Activity
 */
class LostResourceEnterListener(
  private val project: VideoProject,
  private val result: ResourcePrepareResult,
  private val activity: Activity,
  private val transCodeFailed: Boolean,
  private val fromPage: Int,
  private val tag: String?
) : EnterEditorDialog.OnEnterClickListener {

  override fun onClick(fragment: EnterEditorDialog, view: View) {
    // 根据准备结果更新项目实体
    val lostRes = EntityUpdateHelper.updateEntities(project, result)

    // 构建 Intent 并启动编辑 Activity
    val intent = ProjectEditLauncher.buildEditorIntent(activity, project, true, fromPage, tag ?: "")
    // Whatever updateEntities returned reaches the editor under this key.
    intent.putExtra("KEY_LOST_RES", lostRes)

    // isExisting true with the project timestamp posts a LaunchTimeEvent if the launch passes the
    // space and 1500 ms checks.
    ProjectEditLauncher.startEditorActivity(true, activity, intent, project.timestamp)
  }
}
