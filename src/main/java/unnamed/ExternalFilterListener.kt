package unnamed

import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2

/**
 * Draws the project's text into the preview frames through the SDK's external filter. It keeps
 * the project and output size that the next frames are drawn for.
 */
class ExternalFilterListener : ExternalFilterRequestListenerV2 {
    var project: VideoProject? = null
        private set
    var outputWidth = 0
        private set
    var outputHeight = 0
        private set

    fun setup(project: VideoProject, width: Int, height: Int) = onProjectChanged(project, width, height)

    fun onProjectChanged(project: VideoProject, width: Int, height: Int) {
        this.project = project
        outputWidth = width
        outputHeight = height
    }
}
