package unnamed

import com.kwai.videoeditor.models.project.videoeffect.VideoEffect

/** How long a newly added video effect lasts, in seconds. */
object EffectDurationHelper {
    private const val DEFAULT_DURATION = 3.0

    fun getDuration(effect: VideoEffect): Double = DEFAULT_DURATION
}
