package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.proto.kn.PreProcessor

/** Keeps a clip's cut-out in the project: the pre-processor at the clip's place in the main track. */
object ClipCacheUtils {
    /** An empty or null [resultPath] takes the cut-out off. */
    fun save(editor: VideoEditor, clip: Clip, type: String?, resultPath: String?) {
        val project = editor.project
        val index = project.getTrackAssets().indexOf(clip)
        if (index < 0) {
            return
        }
        val processors = project.getProcessors().toMutableList()
        while (processors.size <= index) {
            processors.add(PreProcessor())
        }
        processors[index] = if (resultPath.isNullOrEmpty()) PreProcessor() else PreProcessor(clip.path ?: "", type ?: "", resultPath)
        project.setProcessors(processors)
        editor.commit()
    }
}
