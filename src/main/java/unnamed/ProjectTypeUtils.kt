package unnamed

import com.kwai.videoeditor.proto.kn.ProjectType

/** What kind of project this is: made from a music-video template, or from text (text-to-video). */
object ProjectTypeUtils {
    fun isMvProject(project: VideoProject): Boolean = project.getProjectType() == ProjectType.MV.value

    fun isTtvProject(project: VideoProject): Boolean = project.getTextVideoAsset() != null
}
