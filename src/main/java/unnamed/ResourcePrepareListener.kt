package unnamed

import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper

/**
 * Told the outcome of preparing a project's resources before it opens. The preparer calls
 * [onResourcePrepared]; a listener overrides whichever one of the three names it uses.
 */
interface ResourcePrepareListener {
    fun onResourcePrepared(result: ProjectUpgradePrepareHelper.ResourcePrepareResult) = onPrepareFinished(result)

    fun onPrepareFinished(result: ProjectUpgradePrepareHelper.ResourcePrepareResult) = onPrepared(result)

    fun onPrepared(result: ProjectUpgradePrepareHelper.ResourcePrepareResult) {}
}
