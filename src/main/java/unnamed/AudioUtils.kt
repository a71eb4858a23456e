package unnamed

import android.app.Activity
import android.app.FragmentManager
import android.view.View
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.tts.TTSManager
import com.kwai.videoeditor.proto.kn.TTSInfo
import com.zone.max.R
import io.reactivex.Observable

/** Text-to-speech audio and the texts it is bound to: lookups, creation, placement and removal. */
object AudioUtils {
    private const val DELETE_SUBTITLE_ACTION = 4

    /** The text with the given id. */
    fun findTextItem(textId: Long?, project: VideoProject?): TextTrackItem? {
        if (textId == null || project == null) return null
        return project.getSubtitleStickers().firstOrNull { it.getId() == textId }
    }

    /** The speech audio bound to the text with the given id. */
    fun findTtsAudio(textId: Long?, project: VideoProject?): AudioAsset? {
        if (textId == null || project == null) return null
        val text = findTextItem(textId, project)
        val audios = project.getAudioAssets().filter { it.getType() == AudioAsset.TYPE_TTS }
        return audios.firstOrNull { text != null && text.getBindTrackId() != 0L && it.getId() == text.getBindTrackId() }
            ?: audios.firstOrNull { it.getBindTrackId() == textId }
    }

    fun findAudio(textId: Long?, project: VideoProject?): AudioAsset? = findTtsAudio(textId, project)

    fun findTrackById(textId: Long?, project: VideoProject?): AudioAsset? = findTtsAudio(textId, project)

    /** The text bound to the speech audio with the given id. */
    fun findAudioAsset(audioId: Long?, project: VideoProject?): TextTrackItem? {
        if (audioId == null || project == null) return null
        val audio = project.getAudioAssetById(audioId)
        return project.getSubtitleStickers().firstOrNull { audio != null && audio.getBindTrackId() != 0L && it.getId() == audio.getBindTrackId() }
            ?: project.getSubtitleStickers().firstOrNull { it.getBindTrackId() == audioId }
    }

    /** Removes the speech audio and the text bound to it. */
    fun deleteAudioAsset(audioId: Long, videoEditor: VideoEditor) {
        val text = findAudioAsset(audioId, videoEditor.project)
        videoEditor.deleteAudio(audioId)
        text?.let { videoEditor.deleteSubtitles(it.getId()) }
    }

    /** A speaker's key: its id followed by its language, as the speaker list matches them. */
    fun buildSpeakerKey(speakId: Any?, langType: Any?): String = "$speakId$langType"

    /** The speaker key of a composed speech; empty without speech info. */
    fun speakerKey(ttsInfo: TTSInfo?): String = ttsInfo?.let { buildSpeakerKey(it.speakerId, it.langType) } ?: ""

    /** True when the text has speech composed from another text. */
    fun canUpdateTts(textId: Long?, text: String?, videoEditor: VideoEditor): Boolean {
        val ttsInfo = findTtsAudio(textId, videoEditor.project)?.getTtsInfo() ?: return false
        return ttsInfo.text != (text ?: "")
    }

    /** Selects the speech of the text, which opens its speech menu. */
    fun editSpeech(textId: Long, model: EditorActivityViewModel?, project: VideoProject?) {
        val audio = findTtsAudio(textId, project) ?: return
        model?.setSelectTrackData(audio.getId(), TrackType.AUDIO_TTS)
    }

    /**
     * Deletes a text. A text with speech asks first whether its speech goes with it; the text itself
     * is removed through the delete action, which records the undo step.
     */
    fun deleteSubtitle(
        textId: Long,
        videoEditor: VideoEditor,
        textStickerViewModel: TextStickerViewModel,
        model: EditorActivityViewModel?,
        fm: FragmentManager,
        activity: Activity
    ) {
        val audio = findTtsAudio(textId, videoEditor.project)
        if (audio == null) {
            textStickerViewModel.setSubtitleAction(SubtitleActionInfo(DELETE_SUBTITLE_ACTION, textId))
            return
        }
        val dialog = ConfirmDialogFragment()
        dialog.setTitle(activity.getString(R.string.text_audio_delete_confirm_title))
        dialog.setPositiveButton(activity.getString(R.string.delete_tts_and_text),
            ConfirmDialogFragment.OnPositiveClickListener { _: ConfirmDialogFragment, _: View ->
                videoEditor.deleteAudio(audio.getId())
                textStickerViewModel.setSubtitleAction(SubtitleActionInfo(DELETE_SUBTITLE_ACTION, textId))
                ToastUtils.showToast(activity, activity.getString(R.string.text_and_audio_has_deleted))
            })
        dialog.setNegativeButton(activity.getString(R.string.delete_text),
            ConfirmDialogFragment.OnNegativeClickListener { _: ConfirmDialogFragment, _: View ->
                audio.setBindTrackId(0L)
                textStickerViewModel.setSubtitleAction(SubtitleActionInfo(DELETE_SUBTITLE_ACTION, textId))
                ToastUtils.showToast(activity, activity.getString(R.string.text_has_deleted))
            })
        dialog.setCancelButton(activity.getString(R.string.all_cancel), null)
        dialog.show(fm, "delete_text_confirm_tag")
    }

    /** The text that carries the speech: the given one, else a new subtitle holding the text. */
    fun createSubtitle(text: String, project: VideoProject?, textItem: TextTrackItem?): Observable<TextTrackItem> =
        Observable.fromCallable {
            textItem ?: TextTrackItem.create().apply {
                setStickerType(TextTrackItem.STICKER_TYPE_SUBTITLE)
                getTextModel().text = text
                getTextModel().transform = FadeCalculator.defaultTransform()
                setKeyFrames(mutableListOf(FadeCalculator.defaultKeyFrame()))
            }
        }

    /** A speech audio for the composed file, as long as the file. */
    fun createAudioAsset(path: String): Observable<AudioAsset> = Observable.fromCallable {
        val duration = FrameRateCalculator.getDuration(path)
        AudioAsset.newInstance().apply {
            setPath(path)
            setType(AudioAsset.TYPE_TTS)
            setFileDuration(duration)
            setSourceRange(TimeRange(0.0, duration))
            setDisplayRange(TimeRange(0.0, duration))
        }
    }

    /**
     * Places the speech at the start time on the timeline. With range sync on (or for a new text
     * without a range) the text takes the speech's range.
     */
    fun alignAudioAndSubtitle(audioAsset: AudioAsset, subtitle: TextTrackItem, videoEditor: VideoEditor, startTime: Double, syncRange: Boolean) {
        val start = if (startTime > 0.0) startTime else 0.0
        val duration = audioAsset.getSourceRange().getDuration()
        audioAsset.setDisplayRange(TimeRange(start, start + duration))
        if (syncRange || subtitle.getDuration() <= 0.0) {
            subtitle.setDisplayRange(TimeRange(start, start + duration))
        }
    }

    fun bindAudioToSubtitle(audioAsset: AudioAsset, subtitle: TextTrackItem, videoEditor: VideoEditor, startTime: Double, syncRange: Boolean) =
        alignAudioAndSubtitle(audioAsset, subtitle, videoEditor, startTime, syncRange)

    /**
     * Speaks the text again with another speaker into the given speech audio: the audio takes the
     * new file and length from where it starts, and its speech info names the new speaker.
     */
    fun composeSpeech(manager: TTSManager, text: String, speakId: Int, langType: Int, audioAsset: AudioAsset?, videoEditor: VideoEditor): Observable<AudioAsset> =
        manager.compose(text, speakId, langType).flatMap { createAudioAsset(it) }.map { composed ->
            val target = audioAsset ?: return@map composed
            val duration = composed.getFileDuration().getDuration()
            val start = target.getDisplayRange().getStartTime()
            target.setPath(composed.getPath())
            target.setFileDuration(duration)
            target.setDisplayRange(TimeRange(start, start + duration))
            target.setTtsInfo(TTSInfo(speakerId = speakId.toString(), langType = langType.toString(), text = text))
            videoEditor.updateAudioTrack(target.getId(), 0.0, duration, 1)
            target
        }

    fun composeTts(manager: TTSManager, text: String, speakId: Int, langType: Int, audioAsset: AudioAsset?, videoEditor: VideoEditor): Observable<AudioAsset> =
        composeSpeech(manager, text, speakId, langType, audioAsset, videoEditor)
}
