package unnamed

import android.graphics.PointF
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer

/** The asset an editor selection names: a clip, a picture-in-picture clip, a sticker, a text or an audio. */
object AudioAssetFactory {
    /** True when the selection is a video clip (main track, picture-in-picture or trailer). */
    @JvmStatic
    fun isAudioTrack(data: SelectTrackData?): Boolean = when (data?.getType()) {
        TrackType.VIDEOTRACK, TrackType.PICTURE_IN_PICTURE, TrackType.VIDEO_TRAILER -> true
        else -> false
    }

    @JvmStatic
    fun isAudio(data: SelectTrackData?): Boolean = isAudioTrack(data)

    /** The selected asset; with no selection, the main-track clip under the player. */
    @JvmStatic
    fun findAsset(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): ClipTrack? {
        val project = editor.getProject()
        if (data == null) {
            return TimelineUtils.getClipAt(project, player.getClampedPlaybackTime())
        }
        val id = data.getId()
        return when (data.getType()) {
            TrackType.VIDEOTRACK, TrackType.PICTURE_IN_PICTURE, TrackType.VIDEO_TRAILER -> TimelineUtils.getClip(project, id)
            TrackType.STICKER -> project.getStickers().firstOrNull { it.getId() == id }
            TrackType.STICKER_SUBTITLE, TrackType.STICKER_TEXT -> TimelineUtils.findTextTrack(project, id)
            TrackType.AUDIO_MUSIC, TrackType.AUDIO_SOUND_EFFECT, TrackType.AUDIO_TTS, TrackType.AUDIO_RECORD ->
                project.getAudioAssets().firstOrNull { it.getId() == id }
            else -> null
        }
    }

    @JvmStatic
    fun getSelectedAsset(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): ClipTrack? =
        findAsset(editor, player, data)

    @JvmStatic
    fun findTrack(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): ClipTrack? =
        findAsset(editor, player, data)

    @JvmStatic
    fun getAsset(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): ClipTrack? =
        findAsset(editor, player, data)

    @JvmStatic
    fun create(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): ClipTrack? =
        findAsset(editor, player, data)

    /** True when the selected asset shows at the player's time. */
    @JvmStatic
    fun isAssetActive(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): Boolean {
        val asset = findAsset(editor, player, data) ?: return false
        return FadeCalculator.calculate(asset, editor.getProject()).contains(player.getClampedPlaybackTime())
    }

    /** Size in project pixels of the selected asset: the project's size for clips. */
    @JvmStatic
    fun getAssetSize(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): android.graphics.Point {
        val asset = findAsset(editor, player, data)
        if (asset is StickerEffect) {
            return android.graphics.Point(asset.getWidth().toInt(), asset.getHeight().toInt())
        }
        val project = editor.getProject()
        return android.graphics.Point(project.getWidth().toInt(), project.getHeight().toInt())
    }

    /** Centre of the selected asset in project pixels before its key frame's placement. */
    @JvmStatic
    fun computePosition(editor: VideoEditor, player: VideoPlayer, data: SelectTrackData?): PointF {
        val project = editor.getProject()
        return PointF(project.getWidth() / 2f, project.getHeight() / 2f)
    }
}
