package unnamed

import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper.ResourcePrepareResult

/** Told how getting a project's resources ready for the editor ended. */
interface PrepareResultListener {
    fun onResult(result: ResourcePrepareResult)
}
