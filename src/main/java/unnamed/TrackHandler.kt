/*
 * Each subclass finds one kind of project item by the TrackData id and writes the gesture's range
 * back. Every trim is ignored when end is not after start. Picture-in-picture, sticker and text
 * items set their display range directly, while audio and face-magic trims go through editor
 * calls. Only picture-in-picture, sticker, text and audio handlers override move.
 */
package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.widget.customView.axis.TimeLineData

/**
 * Applies timeline gestures on one kind of track to the project. Times are player seconds; a trim
 * gives the new [start, end] of the item (for main-track clips, of its source range).
 */
abstract class TrackHandler {
    /** Moves the item to its new [start, end]; items that cannot move ignore it. */
    open fun move(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {}

    /**
     * Every subclass must handle trims; move has a no-op default, so handlers for items that
     * cannot move implement only this.
     */
    abstract fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double)
}

class VideoTrackHandler : TrackHandler() {
    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        // An id that is not on the main track returns quietly and leaves the project unchanged.
        val clip = editor.getProject().getClipById(track.getId()) ?: return
        if (end > start) {
            clip.setClipRange(TimeRange(start, end))
            // Runs after the new source range is set, so the main track is laid out with the
            // clip's new length; the other handlers do not call it.
            editor.relayoutMainTrack()
        }
    }
}

class PipTrackHandler : TrackHandler() {
    override fun move(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val clip = editor.getProject().getOverlayTrackById(track.getId()) ?: return
        // Unlike trim, move applies the range as given, without checking that end exceeds start.
        clip.setDisplayRange(TimeRange(start, end))
    }

    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val clip = editor.getProject().getOverlayTrackById(track.getId()) ?: return
        if (end > start) {
            clip.setDisplayRange(TimeRange(start, end))
        }
    }
}

class StickerTrackHandler : TrackHandler() {
    override fun move(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val sticker = editor.getProject().findStickerById(track.getId()) ?: return
        sticker.setDisplayRange(TimeRange(start, end))
    }

    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val sticker = editor.getProject().findStickerById(track.getId()) ?: return
        if (end > start) {
            sticker.setDisplayRange(TimeRange(start, end))
        }
    }
}

class TextStickerTrackHandler : TrackHandler() {
    /**
     * The first text with a matching id wins, so with a duplicate id only the first one is edited.
     */
    private fun find(editor: VideoEditor, id: Long): TextTrackItem? =
        editor.getProject().getTextTracks().firstOrNull { it.getId() == id }

    override fun move(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val text = find(editor, track.getId()) ?: return
        text.setDisplayRange(TimeRange(start, end))
    }

    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val text = find(editor, track.getId()) ?: return
        if (end > start) {
            text.setDisplayRange(TimeRange(start, end))
        }
    }
}

class AudioTrackHandler : TrackHandler() {
    override fun move(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        val audio = editor.getProject().getAudioAssetById(track.getId()) ?: return
        audio.setDisplayRange(TimeRange(start, end))
    }

    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        if (end > start) {
            // Audio trims hand the range to the editor instead of setting it on the item.
            editor.updateAudioTrack(track.getId(), start, end, 0)
        }
    }
}

class FaceMagicTrackHandler : TrackHandler() {
    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {
        if (end > start) {
            // The range is passed as a start plus a length, along with the project's total
            // duration: for start 2.0 and end 5.5 the call gets 2.0 and 3.5.
            editor.setFaceMagicRange(track.getId(), TimelineUtils.getTotalDuration(editor.getProject()), start, end - start, 0)
        }
    }
}

/** Video effects keep their range in the effect model, which the timeline does not change here. */
class VideoEffectTrackHandler : TrackHandler() {
    override fun trim(editor: VideoEditor, track: TimeLineData.TrackData, start: Double, end: Double) {}
}
