package com.kwai.videoeditor.mvpPresenter.editorpresenter

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.ConversionTextRequestData
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity
import com.kwai.videoeditor.mvpModel.network.EmptyResponse
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.sourceType
import com.kwai.videoeditor.proto.kn.SourceType
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.AudioAsset
import unnamed.AutoSubtitleTypeBits
import unnamed.FadeCalculator
import unnamed.RetrofitManager
import unnamed.SpeechRecognizer
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.TrackAssetUtils
import java.io.File

/**
 * Auto subtitles: uploads the sound of the chosen sources, has it recognised, and makes a subtitle
 * of each sentence at its time on the timeline.
 */
object SubtitleRecognitionHelper {
    /** The body of the report of several sources' recognised texts. */
    class ReportRecognitionTextWrapper(val list: List<AudioTextsEntity>)

    /** A file whose sound is recognised, the part of it that plays, and where its 0 s falls on the timeline. */
    private class Source(val path: String, val range: TimeRange, val offset: Double, val speed: Double)

    /** Uploads [file] through uploadImage and answers the sentences recognised in it. */
    fun recognize(file: File): Observable<AudioTextsEntity> {
        val part = MultipartBody.Part.createFormData("file", file.name,
            RequestBody.create(MediaType.parse("application/octet-stream"), file))
        return RetrofitManager.getTemplateService().uploadImage(part).map { key ->
            val id = key.name ?: ""
            AudioTextsEntity(id, if (id.isEmpty()) emptyList() else SpeechRecognizer.recognize(id))
        }
    }

    /**
     * The subtitles of the sources [type] chooses (AutoSubtitleTypeBits: original sound, music,
     * recording; with bit 3 muted ones are left out), one per sentence at its time, in traditional
     * characters when [traditional]; the texts are reported to the server.
     */
    fun distinguish(videoEditor: VideoEditor, type: Int, traditional: Boolean): Observable<List<TextTrackItem>> {
        val project = videoEditor.project
        val sources = ArrayList<Source>()
        val skipMuted = AutoSubtitleTypeBits.hasBit(3, type)
        if (AutoSubtitleTypeBits.containsOrigin(type)) {
            (project.getTrackAssets() + project.getOverlayTracks()).filter { TrackAssetUtils.hasOriginalSound(it) && !(skipMuted && it.volume == 0.0) }.forEach {
                sources.add(Source(it.getPath(), it.getClipRange(), it.getDisplayRange().getStartTime(), it.getSpeed()))
            }
        }
        project.getAudioAssets().filter {
            ((it.getType() == AudioAsset.TYPE_MUSIC && AutoSubtitleTypeBits.containsMusic(type)) ||
                (it.getType() == AudioAsset.TYPE_RECORD && AutoSubtitleTypeBits.containsRecord(type))) && !(skipMuted && it.getVolume() == 0.0)
        }.forEach { sources.add(Source(it.getPath(), it.getSourceRange(), it.getDisplayRange().getStartTime(), 1.0)) }
        return Observable.fromIterable(sources).concatMap { source ->
            recognize(File(source.path)).map { source to it }
        }.toList().toObservable().flatMap { results ->
            report(results.map { it.second })
            val sentences = results.flatMap { (source, texts) ->
                texts.texts.filter { it.start >= source.range.getStartTime() && it.start < source.range.getEndTime() }.map {
                    val start = source.offset + (it.start - source.range.getStartTime()) / source.speed
                    val end = source.offset + (minOf(it.end, source.range.getEndTime()) - source.range.getStartTime()) / source.speed
                    it.copy(start = start, end = end)
                }
            }
            toTraditional(sentences.map { it.text }, traditional).map { texts ->
                sentences.mapIndexed { index, sentence -> makeSubtitle(texts[index], sentence.start, sentence.end) }
            }
        }
    }

    /** Puts [subtitles] on the timeline, after removing the subtitles already there when [clearEdited]. */
    fun apply(videoEditor: VideoEditor, subtitles: List<TextTrackItem>, clearEdited: Boolean) {
        if (clearEdited) {
            videoEditor.project.getSubtitleStickers().filter { it.isSubtitle() }.forEach { videoEditor.project.removeSubtitleSticker(it) }
        }
        subtitles.forEach { videoEditor.project.addSubtitleSticker(it) }
        subtitles.firstOrNull()?.let { videoEditor.updateTextTrack(it) }
    }

    /** A recognised subtitle: its source is not the manual one. */
    fun makeSubtitle(text: String, start: Double, end: Double): TextTrackItem = TextTrackItem.create().apply {
        setStickerType(TextTrackItem.STICKER_TYPE_SUBTITLE)
        sourceType = SourceType.SourceSticker.value
        setDisplayRange(TimeRange(start, end))
        textModel.text = text
        textModel.transform = FadeCalculator.defaultTransform()
        keyFrames = mutableListOf(FadeCalculator.defaultKeyFrame())
    }

    /** The texts in traditional characters, through the conversion service, when [traditional]; else as they are. */
    private fun toTraditional(texts: List<String>, traditional: Boolean): Observable<List<String>> {
        if (!traditional || texts.isEmpty()) {
            return Observable.just(texts)
        }
        return RetrofitManager.getTemplateService().convertText(ConversionTextRequestData("1", texts)).map {
            val converted = it.text
            if (it.result == "1" && converted != null && converted.size == texts.size) converted else texts
        }
    }

    /** One source's texts go through sendSpeechTextResult, several through reportRecognitionText; a failed report changes nothing. */
    private fun report(results: List<AudioTextsEntity>) {
        val heard = results.filter { it.texts.isNotEmpty() }
        val request: Observable<EmptyResponse> = when (heard.size) {
            0 -> return
            1 -> RetrofitManager.getTemplateService().sendSpeechTextResult(heard[0].id, heard[0].texts)
            else -> RetrofitManager.getTemplateService().reportRecognitionText(ReportRecognitionTextWrapper(heard))
        }
        request.subscribe({}, {})
    }
}
