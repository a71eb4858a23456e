package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity

/**
 * The camera effects' state while recording: the effect template on the picture, how fast its
 * animation and sound run, and how much has been recorded under it. No renderer draws it here.
 */
class FaceMagicController {
    /** The effect's own controls. */
    class EffectControl {
        var magicAudioOn = true
            private set
        var resetCount = 0
            private set

        /** Starts the effect's animation over. */
        fun reset() {
            resetCount++
        }

        fun closeMagicAudio() {
            magicAudioOn = false
        }
    }

    private val control = EffectControl()

    var template: EffectTemplateEntity? = null
        private set
    var playbackRate = 1f
        private set
    var recordedDuration = 0L
        private set

    fun controller(): EffectControl = control

    fun applyEffect(template: EffectTemplateEntity?) {
        this.template = template
    }

    fun setPlaybackRate(rate: Float) {
        playbackRate = rate
    }

    fun setRecordedDuration(durationMs: Long) {
        recordedDuration = durationMs
    }
}
