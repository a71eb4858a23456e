package unnamed

import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.proto.kn.ExportProjectModel
import java.nio.charset.Charset

/**
 * A project on its way to ExportService. A project exported from a ready SDK project (Spark and
 * new-engine templates) carries that SDK project, attached as bytes in an ISO-8859-1 string.
 */
class ExportProject(private val model: ExportProjectModel = ExportProjectModel()) {

    var videoProject: VideoProject = model.project?.let { VideoProject.fromProtoBuffer(it) } ?: VideoProject()

    val isSpark: Boolean
        get() = model.isSpark

    val sdkProject: EditorSdk2.VideoEditorProject by lazy {
        if (model.sdkProjectData.isEmpty()) {
            EditorSdk2.VideoEditorProject()
        } else {
            EditorSdk2.VideoEditorProject.parseFrom(model.sdkProjectData.toByteArray(ISO_8859_1))
        }
    }

    fun attachSdkProjectData(data: String) {
        model.isSpark = true
        model.sdkProjectData = data
    }

    /** The bytes that ExportService.startExport takes. */
    fun toByteArray(): ByteArray {
        model.project = videoProject.toProtoBuffer()
        return model.toByteArray()
    }

    companion object {
        private val ISO_8859_1: Charset = Charset.forName("ISO-8859-1")
    }
}
