/*
 * Collects the project facts an export report sends: fillWithProject fills them, and toParams
 * turns them into strings.
 */
package unnamed

/** What the export reports say about the project being exported. */
class ExportEventInfo {
    var projectId = 0L
    var duration = 0.0
    var clipCount = 0
    var startTime = 0L

    fun fillWithProject(project: VideoProject) {
        projectId = project.id
        duration = project.getDuration()
        clipCount = project.trackAssets.size
    }

    /**
     * Leaves startTime out, and sends unfilled fields as 0 or 0.0.
     */
    fun toParams(): Map<String, String> = mapOf(
        "project_id" to projectId.toString(),
        "duration" to duration.toString(),
        "clip_count" to clipCount.toString()
    )
}
