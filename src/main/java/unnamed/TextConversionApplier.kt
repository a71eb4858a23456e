package unnamed

import com.kwai.videoeditor.models.editors.TextFieldType
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.copyWithStyle
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.sourceType

/** Writes changes into the project's text tracks: new texts, another text's style, size or place, removal. */
object TextConversionApplier {
    /** Puts each converted text into the text track of its id; ids no longer in the project are skipped. */
    fun applyConvertedTexts(videoEditor: VideoEditor, convertedTexts: Map<Long, String>) {
        convertedTexts.forEach { (id, text) ->
            val track = videoEditor.findTextTrack(id) ?: return@forEach
            track.getTextModel().text = text
            videoEditor.updateTextTrack(track)
        }
    }

    /**
     * Gives the texts with the given ids the fields of [model]: ALL takes its whole style (each
     * text keeps its own words), Scale its size.
     */
    fun applyTextModel(videoEditor: VideoEditor, model: TextModel, fields: List<TextFieldType>, ids: List<Long>) {
        ids.forEach { id ->
            val track = videoEditor.findTextTrack(id) ?: return@forEach
            val own = track.getTextModel() ?: TextModel()
            if (TextFieldType.ALL in fields) {
                track.setTextModel(model.copyWithStyle().also { it.text = own.text })
            } else if (TextFieldType.Scale in fields) {
                val scale = model.transform?.scale ?: return@forEach
                val transform = own.transform ?: FadeCalculator.defaultTransform()
                transform.scale = scale
                own.transform = transform
                track.setTextModel(own)
            }
            videoEditor.updateTextTrack(track)
        }
    }

    /** Moves the texts with the given ids to where [pivot] is. */
    fun alignPosition(videoEditor: VideoEditor, pivot: TextTrackItem, ids: List<Long>) {
        val pivotModel = pivot.getTextModel() ?: return
        ids.forEach { id ->
            val track = videoEditor.findTextTrack(id) ?: return@forEach
            if (track === pivot) return@forEach
            val model = track.getTextModel() ?: return@forEach
            model.offsetX = pivotModel.offsetX
            model.offsetY = pivotModel.offsetY
            videoEditor.updateTextTrack(track)
        }
    }

    fun deleteTexts(videoEditor: VideoEditor, ids: List<Long>) {
        ids.forEach { videoEditor.deleteSubtitles(it) }
    }

    /** The other texts that came from the same source as [track] (typed, sticker or a text style) and are of its kind. */
    fun sameSourceTexts(videoEditor: VideoEditor, track: TextTrackItem): List<TextTrackItem> =
        videoEditor.project.getSubtitleStickers().filter {
            it.id != track.id && it.sourceType == track.sourceType && it.isSubtitle == track.isSubtitle
        }

    /** "Apply to all" is offered for a subtitle that shares its source with other subtitles. */
    fun canApplyAll(track: TextTrackItem): Boolean = track.isSubtitle

    /** Marks every subtitle of the source as applying its changes to all of them, or none. */
    fun applyToAll(videoEditor: VideoEditor, sourceType: Int, applyAll: Boolean) {
        videoEditor.project.getSubtitleStickers()
            .filter { it.isSubtitle && it.sourceType == sourceType }
            .forEach { it.isApplyAll = applyAll }
    }

    /** Gives the texts with the given ids the resource of [result] (a flower word, template or background). */
    fun apply(videoEditor: VideoEditor, result: TextResourceResult, ids: List<Long>) {
        ids.forEach { id ->
            val track = videoEditor.findTextTrack(id) ?: return@forEach
            val model = track.getTextModel() ?: return@forEach
            result.applyTo(model)
            videoEditor.updateTextTrack(track)
        }
    }

    /**
     * Gives the text [trackId] the style of a recent thumbnail, [data] being the text model it was
     * drawn from (type 0 a style, 1 a template); the text keeps its words.
     */
    fun applyThumbnail(videoEditor: VideoEditor, trackId: Long, data: ByteArray?, type: Int) {
        val bytes = data ?: return
        val model = TextModel.protoUnmarshal(ProtoReader(bytes))
        applyTextModel(videoEditor, model, listOf(TextFieldType.ALL), listOf(trackId))
    }

    fun applyTrack(videoEditor: VideoEditor, track: TextTrackItem) = videoEditor.updateTextTrack(track)

    fun applyTemplateResult(videoEditor: VideoEditor, result: TextResourceResult, ids: List<Long>) = apply(videoEditor, result, ids)

    fun applyToTracks(videoEditor: VideoEditor, result: TextResourceResult, ids: List<Long>, applyAll: Boolean) = apply(videoEditor, result, ids)
}
