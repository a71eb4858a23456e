/*
 * Turns the project from openProject's chain into the Observable of ResourcePrepareResult from
 * ProjectUpgradePrepareHelper, which flatMap merges in.
 */
package unnamed

import android.app.Activity
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper.ResourcePrepareResult
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 升级准备映射器
 *
 * 使用 ProjectUpgradePrepareHelper 启动项目升级流程
 */
class UpgradePrepareMapper(
  private val activity: Activity,
  private val loadingDialog: LoadingDialog2
) : Function<VideoProject, Observable<ResourcePrepareResult>> {
  /**
   * Builds a new helper for each project, sharing openProject's loading dialog.
   */
  override fun apply(it: VideoProject) = ProjectUpgradePrepareHelper(activity, loadingDialog, it).prepare()
}
