/*
 * Copies an app VideoProject into the editor SDK's project: id, output size, main-track clips and
 * audio clips. Each TimeRange is turned into the SDK's start-plus-duration form. When a preview
 * player is given, it is pointed at the filled project and refreshed.
 */
package unnamed

import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.model.nano.EditorSdk2

/** Fills an SDK project from a project's main track, audio and size, for the SDK to render. */
object SdkProjectConverter {
    fun convert(sdkProject: EditorSdk2.VideoEditorProject, videoProject: VideoProject, player: PreviewPlayer?) {
        sdkProject.projectId = videoProject.getTimestamp()
        sdkProject.projectOutputWidth = videoProject.getWidth()
        sdkProject.projectOutputHeight = videoProject.getHeight()
        // Replaces the SDK's track list with one built from the project's clips, in the same
        // order.
        sdkProject.trackAssets = videoProject.getTrackAssets().map { clip ->
            EditorSdk2.TrackAsset().apply {
                assetId = clip.id
                assetPath = clip.path
                clippedRange = sdkRange(clip.clipRange)
                volume = clip.volume
                assetSpeed = clip.speed
                isReversed = clip.isReversed
                rotationDeg = clip.rotation
            }
        }.toTypedArray()
        // Audio keeps two ranges: displayRange goes to the SDK's display range and sourceRange to
        // its clipped range.
        sdkProject.audioAssets = videoProject.getAudioAssets().map { audio ->
            EditorSdk2.AudioAsset().apply {
                assetId = audio.id
                assetPath = audio.path
                displayRange = sdkRange(audio.displayRange)
                clippedRange = sdkRange(audio.sourceRange)
                volume = audio.volume
                assetSpeed = audio.speed
            }
        }.toTypedArray()
        // The project is set on the player before updateProject, so the refresh uses the new
        // assets. A null player skips this step.
        player?.let {
            it.mProject = sdkProject
            it.updateProject()
        }
    }

    /**
     * Turns start and end into start and duration. For example, 2.0 to 5.5 gives start 2.0 and
     * duration 3.5. A null range gives null.
     */
    private fun sdkRange(range: TimeRange?): EditorSdk2.TimeRange? = range?.let {
        EditorSdk2.TimeRange().apply {
            start = it.startTime
            duration = it.endTime - it.startTime
        }
    }
}
