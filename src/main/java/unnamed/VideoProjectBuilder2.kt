package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.VideoSegment

/** Builds a draft project from recorded files, in their order, under an optional effect template. */
class VideoProjectBuilder2 {
    private val paths = ArrayList<String>()
    private var template: EffectTemplateEntity? = null

    fun addInputFiles(files: List<String>): VideoProjectBuilder2 {
        paths.addAll(files)
        return this
    }

    fun setTemplate(template: EffectTemplateEntity?): VideoProjectBuilder2 {
        this.template = template
        return this
    }

    /** Each file's length is read from the file when the project is built. */
    fun build(): Observable2<VideoProject> = Observable2.fromCallable { paths.map { VideoSegment(it, MediaUtils.getDuration(it)) } }
        .flatMap { segments -> VideoProjectBuilder().setSegments(segments).setTemplate(template).createProjectObservable() }
}
