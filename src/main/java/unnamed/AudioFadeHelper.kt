package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.KeyPointInfo

/** Edits of an audio track's fades, beat points and speech that the audio dialogs make. */
object AudioFadeHelper {
    /** How long the track plays on the timeline, in seconds. */
    @JvmStatic
    fun getAudioDuration(editor: VideoEditor, asset: AudioAsset): Double = asset.getDisplayRange().getLength()

    @JvmStatic
    fun setFadeDuration(editor: VideoEditor, asset: AudioAsset, fadeIn: Double, fadeOut: Double) {
        val target = editor.getProject().getAudioAssetById(asset.getId()) ?: asset
        target.setFadeInDuration(fadeIn)
        target.setFadeOutDuration(fadeOut)
        if (target !== asset) {
            asset.setFadeInDuration(fadeIn)
            asset.setFadeOutDuration(fadeOut)
        }
        editor.getProject().syncAudioAssets()
        editor.commit()
    }

    @JvmStatic
    fun applyKeyPoints(videoEditor: VideoEditor, audioId: Long, keyPoints: List<KeyPointInfo>) {
        videoEditor.getProject().getAudioAssetById(audioId)?.setKeyPoints(ArrayList(keyPoints))
        videoEditor.getProject().syncAudioAssets()
        videoEditor.commit()
    }

    /** Puts a spoken-text track on the timeline for a subtitle that is already there. */
    @JvmStatic
    fun applyTtsAudio(editor: VideoEditor, audio: AudioAsset, subtitle: TextTrackItem) {
        editor.addTtsAudioAndSubtitle(audio, subtitle, false)
    }
}
