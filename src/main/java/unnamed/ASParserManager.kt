package unnamed

import com.kwai.videoeditor.utils.prepareProject

/** Opens every asset of a project that is about to be edited. */
object ASParserManager {
    @JvmStatic
    fun prepareProject(project: VideoProject) = FadeCalculator.prepareProject(project)
}
