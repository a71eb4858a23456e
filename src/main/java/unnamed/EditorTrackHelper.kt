/*
 * Most members are aliases. Every time-based getter ends in getClipAt, which asks TimelineUtils
 * for the clip in the editor's project. Every player-based getter passes the player's clamped
 * playback time to that same lookup. The two remaining methods change picture-in-picture sound
 * through the editor.
 */
package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AudioFilterModel

/** The clips under the player's time: the main track's clip there, or a picture-in-picture clip. */
object EditorTrackHelper {
    @JvmStatic
    fun getClipAt(editor: VideoEditor, time: Double): Clip? = TimelineUtils.getClipAt(editor.getProject(), time)

    @JvmStatic
    fun getTrackAt(editor: VideoEditor, time: Double): Clip? = getClipAt(editor, time)

    @JvmStatic
    fun getTrackAtTime(editor: VideoEditor, time: Double): Clip? = getClipAt(editor, time)

    @JvmStatic
    fun getSegmentAt(editor: VideoEditor, time: Double): Clip? = getClipAt(editor, time)

    @JvmStatic
    fun findClipAtTime(editor: VideoEditor, time: Double): Clip? = getClipAt(editor, time)

    @JvmStatic
    fun getCurrentClip(editor: VideoEditor, player: VideoPlayer): Clip? = getClipAt(editor, player.getClampedPlaybackTime())

    @JvmStatic
    fun getCurrentTrack(editor: VideoEditor, player: VideoPlayer): Clip? = getCurrentClip(editor, player)

    @JvmStatic
    fun getCurrentSegment(editor: VideoEditor, player: VideoPlayer): Clip? = getCurrentClip(editor, player)

    @JvmStatic
    fun getSelectedClip(editor: VideoEditor, player: VideoPlayer): Clip? = getCurrentClip(editor, player)

    @JvmStatic
    fun getClip(editor: VideoEditor, player: VideoPlayer): Clip? = getCurrentClip(editor, player)

    @JvmStatic
    fun findClip(editor: VideoEditor, player: VideoPlayer): Clip? = getCurrentClip(editor, player)

    /**
     * Gives the same clip as getCurrentClip, typed as ClipTrack.
     */
    @JvmStatic
    fun getClipTrack(editor: VideoEditor, player: VideoPlayer): ClipTrack? = getCurrentClip(editor, player)

    /** Whether a sound change on a picture-in-picture clip applies to all of them. */
    @JvmStatic
    fun setPipApplyAll(editor: VideoEditor, applyAll: Boolean) = editor.setApplyAllSoundChange(applyAll)

    /** Sets volume and sound filter of the picture-in-picture clip playing at the time. */
    @JvmStatic
    fun updatePipAudioFilter(editor: VideoEditor, time: Double, volume: Double, filter: AudioFilterModel?,
                             notify: Boolean, keepUi: Boolean) {
        // Takes the first overlay whose display range contains the time. When picture-in-picture
        // clips overlap, only that one changes; when none contains the time, nothing is changed or
        // updated.
        val clip = editor.getProject().getOverlayTracks().firstOrNull { it.getDisplayRange().contains(time) } ?: return
        clip.setVolume(volume)
        clip.setAudioFilter(filter)
        // The notify flag is passed on to updateProject together with the PROJECT_CHANGE action.
        editor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, notify)
    }
}
