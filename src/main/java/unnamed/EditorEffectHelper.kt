/*
 * The three public apply methods share one private apply chosen by a kind constant. Target puts a
 * sticker or a clip behind get and set lambdas, so the same fitting rules serve both. apply
 * commits the editor each time it succeeds; updateEffectTiming only changes the durations of
 * animations that are already set.
 */
package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType

/**
 * Puts animations on a clip, picture-in-picture clip or sticker. In and compose animations
 * exclude each other; an in or out animation is cut so the two fit in the track, and none fits
 * below [MIN_DURATION]. A null animation takes that kind off.
 */
object EditorEffectHelper {
    /**
     * The shortest animation length, and also the least room that must be left beside the opposite
     * in or out animation.
     */
    private const val MIN_DURATION = 0.1
    /**
     * These are the keys for Target's get and set lambdas; any value other than IN or OUT selects
     * the compose animation.
     */
    private const val IN = 0
    private const val OUT = 1
    private const val COMPOSE = 2

    fun applyInEffect(editor: VideoEditor, trackType: TrackType, id: Long, segment: ClipSegment?): Boolean =
        apply(editor, trackType, id, segment, IN)

    fun applyOutEffect(editor: VideoEditor, trackType: TrackType, id: Long, segment: ClipSegment?): Boolean =
        apply(editor, trackType, id, segment, OUT)

    fun applyComposeEffect(editor: VideoEditor, trackType: TrackType, id: Long, segment: ClipSegment?): Boolean =
        apply(editor, trackType, id, segment, COMPOSE)

    /**
     * Sets how long each given animation runs (null leaves it); [apply] records the change as a
     * project step, otherwise only the preview is refreshed.
     */
    fun updateEffectTiming(editor: VideoEditor, trackType: TrackType, id: Long, inDuration: Double?, outDuration: Double?,
                           composeDuration: Double?, apply: Boolean) {
        // For an unknown id nothing changes, and nothing is committed or refreshed.
        val target = Target.of(editor, trackType, id) ?: return
        val length = target.length
        inDuration?.let { d ->
            target.inEffect?.let {
                // For example, with length 3.0 and an out animation of 1.0 the room is 2.0: an
                // inDuration of 2.5 is cut to 2.0, and one of 0.05 is raised to 0.1.
                val room = length - (target.outEffect?.range?.duration ?: 0.0)
                // The changed segment is set back through Target, so the owning sticker's or
                // clip's setter runs.
                if (room >= MIN_DURATION) { it.range = TimeRange(0.0, d.coerceIn(MIN_DURATION, room)); target.inEffect = it }
            }
        }
        outDuration?.let { d ->
            target.outEffect?.let {
                val room = length - (target.inEffect?.range?.duration ?: 0.0)
                // Out animations are anchored at the end: with length 3.0 and d 1.0 the range runs
                // from 2.0 to 3.0.
                if (room >= MIN_DURATION) { it.range = TimeRange(length - d.coerceIn(MIN_DURATION, room), length); target.outEffect = it }
            }
        }
        // Compose is bounded by the whole length alone; neither the in nor the out duration is
        // subtracted.
        composeDuration?.let { d -> target.composeEffect?.let { it.range = TimeRange(0.0, d.coerceIn(MIN_DURATION, length)); target.composeEffect = it } }
        if (apply) editor.commit() else editor.refresh()
    }

    /**
     * Returns false only for an unknown id, or when the opposite in or out animation leaves less
     * than MIN_DURATION. A null segment skips fitting and removes that kind.
     */
    private fun apply(editor: VideoEditor, trackType: TrackType, id: Long, segment: ClipSegment?, kind: Int): Boolean {
        val target = Target.of(editor, trackType, id) ?: return false
        if (segment != null) {
            val length = target.length
            // For compose, other is 0.0, so its room is the full length.
            val other = when (kind) {
                IN -> target.outEffect?.range?.duration ?: 0.0
                OUT -> target.inEffect?.range?.duration ?: 0.0
                else -> 0.0
            }
            val room = length - other
            if (room < MIN_DURATION) {
                return false
            }
            // For example, with length 4.0 and an in animation of 1.5, an out segment asking for
            // 3.0 gets room 2.5, so its duration is 2.5 and its range runs from 1.5 to 4.0.
            val duration = segment.range.duration.coerceIn(MIN_DURATION, room)
            // The caller's segment object is changed in place before it is stored.
            segment.range = if (kind == OUT) TimeRange(length - duration, length) else TimeRange(0.0, duration)
        }
        when (kind) {
            IN -> {
                target.inEffect = segment
                // Setting an in animation clears compose, and setting compose clears in; removing
                // either one leaves the other as it is.
                if (segment != null) target.composeEffect = null
            }
            OUT -> target.outEffect = segment
            else -> {
                target.composeEffect = segment
                if (segment != null) target.inEffect = null
            }
        }
        editor.commit()
        return true
    }

    /** The animations of one clip or sticker, and how long it runs in its own time. */
    private class Target(
        val length: Double,
        private val get: (Int) -> ClipSegment?,
        private val set: (Int, ClipSegment?) -> Unit
    ) {
        var inEffect: ClipSegment?
            get() = get(IN)
            set(value) = set(IN, value)
        var outEffect: ClipSegment?
            get() = get(OUT)
            set(value) = set(OUT, value)
        var composeEffect: ClipSegment?
            get() = get(COMPOSE)
            set(value) = set(COMPOSE, value)

        companion object {
            fun of(editor: VideoEditor, trackType: TrackType, id: Long): Target? {
                // Stickers are looked up in the project; every other track type goes through
                // findClip.
                if (trackType == TrackType.STICKER) {
                    val sticker = editor.project.getStickerEffect(id) ?: return null
                    return Target(sticker.displayRange.duration,
                        { kind -> when (kind) { IN -> sticker.inEffect; OUT -> sticker.outEffect; else -> sticker.composeEffect } },
                        { kind, s -> when (kind) { IN -> sticker.inEffect = s; OUT -> sticker.outEffect = s; else -> sticker.composeEffect = s } })
                }
                val clip = editor.findClip(id) ?: return null
                // Display duration times speed: a clip shown for 2.0 at speed 1.5 has length 3.0,
                // which bounds its animations.
                return Target(clip.displayRange.duration * clip.speed,
                    { kind -> when (kind) { IN -> clip.inEffect; OUT -> clip.outEffect; else -> clip.composeEffect } },
                    { kind, s -> when (kind) { IN -> clip.inEffect = s; OUT -> clip.outEffect = s; else -> clip.composeEffect = s } })
            }
        }
    }
}
