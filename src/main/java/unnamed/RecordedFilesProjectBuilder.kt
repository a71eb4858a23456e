package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.proto.kn.MvAssetModel
import com.kwai.videoeditor.proto.kn.VideoEditMode
import io.reactivex.Observable

/** Builds a draft project from recorded files, in their order, under an optional effect template. */
class RecordedFilesProjectBuilder {
    private val paths = ArrayList<String>()
    private var template: EffectTemplateEntity? = null

    fun addInputFiles(files: List<String>): RecordedFilesProjectBuilder {
        paths.addAll(files)
        return this
    }

    fun setTemplate(template: EffectTemplateEntity?): RecordedFilesProjectBuilder {
        this.template = template
        return this
    }

    /** Each file's type and length are read from the file when the project is built. */
    fun build(): Observable<VideoProject> = Observable.fromCallable {
        paths.map { path ->
            val type = if (MediaFileUtils.isImage(path)) Media.TYPE_PICTURE else Media.TYPE_VIDEO
            Media(path, path, MediaUtils.getDuration(path), 0L, type)
        }
    }.flatMap { media -> ProjectUtil.videoProjectFactory.create(media, VideoEditMode.Default.value) }
        .map { project ->
            val template = template
            val resPath = template?.resPath
            if (resPath != null) {
                project.projectModel.mvAsset = MvAssetModel(mvId = template.id ?: "", resourcePath = resPath)
            }
            project
        }
}
