package unnamed

import com.kwai.videoeditor.utils.projectOpen.EntityUpdateResult
import com.kwai.videoeditor.utils.projectOpen.ProjectUpgradePrepareHelper.ResourcePrepareResult

/**
 * Entering the editor although some resources could not be made ready: the project is opened as it
 * is and the editor is told what was lost, so it can ask the user to add those again.
 */
object EntityUpdateHelper {
    @JvmStatic
    fun updateEntities(project: VideoProject, result: ResourcePrepareResult): EntityUpdateResult {
        Logger.info("EntityUpdateHelper", "open project ${project.getTimestamp()} with lost resources: $result")
        return EntityUpdateResult(result.ordinal)
    }
}
