package unnamed

import com.kwai.videoeditor.proto.kn.SparkExtraInfo
import com.kwai.videoeditor.proto.kn.Tag

object ProjectTagsUtil {
    /** Keeps [tags] as the template tags of [project]. */
    fun updateSparkTags(project: VideoProject, tags: List<Tag>) {
        project.extraInfo.sparkExtraInfo = (project.extraInfo.sparkExtraInfo ?: SparkExtraInfo()).apply { this.tags = tags }
    }
}
