package unnamed

import com.kwai.video.editorsdk2.ExportTask
import com.kwai.videoeditor.proto.kn.ProjectType

/** Report parameters of exports, and the video type names reports use. */
object ExportReportUtil {
    fun buildReportParams(exportTask: ExportTask?, exportProject: ExportProject?, extra: Map<String, String>?, label: String): HashMap<String, String> =
        AnalyticsParams.buildParams(exportTask, exportProject, extra, label)

    /** The video type of a project type: "normal", "spark" or "mv" (the number itself when unknown). */
    fun getVideoType(param: ProjectTypeParam): String {
        val value = param.projectType.toIntOrNull() ?: return param.projectType
        return when (ProjectType.fromValue(value)) {
            ProjectType.NORMAL -> "normal"
            ProjectType.SPARK -> "spark"
            ProjectType.MV -> "mv"
            else -> param.projectType
        }
    }

    /** The video type as reported; a stored type is already a report name. */
    fun getReportVideoType(videoType: String?): String? = videoType?.takeIf { it.isNotEmpty() }
}
