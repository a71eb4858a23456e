package unnamed

import android.content.Context
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType

/** Opens the text panel (the SUBTITLE dialog) on the text [trackId]. */
object SubtitleEditLauncher {
    @JvmStatic
    fun launch(
        trackId: Long,
        videoEditor: VideoEditor,
        textStickerViewModel: TextStickerViewModel,
        editorActivityViewModel: EditorActivityViewModel,
        fragmentManager: Any?,
        context: Context
    ) {
        textStickerViewModel.setCurrentEditSubtitleId(trackId)
        val callerContext = arrayOf(videoEditor, textStickerViewModel, editorActivityViewModel, fragmentManager)
        val extraInfo = ExtraInfo2().put("text_panel_model", TextPanelModel())
        EditorDialog.create(context, callerContext, editorActivityViewModel, EditorDialogType.SUBTITLE, extraInfo).show(context)
    }
}
