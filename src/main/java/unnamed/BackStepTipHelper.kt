package unnamed

import com.kwai.videoeditor.models.editors.VideoEditor

/** Records an undo step on the editor, showing its tip or not. */
object BackStepTipHelper {
    fun showTip(videoEditor: VideoEditor, tip: String) {
        saveStep(videoEditor, tip)
        ToastUtils.showToast(null, tip)
    }

    fun saveStep(videoEditor: VideoEditor, tip: String) {
        videoEditor.pushStep(tip)
    }

    fun saveBackStep(videoEditor: VideoEditor, tip: String) = saveStep(videoEditor, tip)
}
