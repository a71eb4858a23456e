/*
 * Opens editor dialogs for a text. launch marks the text as the one being edited and shows the
 * SUBTITLE dialog with a panel model, tab and add flags. onAction maps a menu action code either
 * to launch on a tab or to a dialog of its own, and passes the text id to the dialog it opens.
 */
package unnamed

import android.content.Context
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextTabPresenter
import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextPanelModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType

/** Opens the text panel (the SUBTITLE dialog) on the text [trackId]; [isAdd] when the text has just been added. */
object SubtitleEditLauncher {
    @JvmStatic
    fun launch(
        trackId: Long,
        videoEditor: VideoEditor,
        textStickerViewModel: TextStickerViewModel,
        editorActivityViewModel: EditorActivityViewModel,
        callerContext: Any?,
        context: Context,
        tabType: TextTabPresenter.TabType = TextTabPresenter.TabType.Unknown,
        isAdd: Boolean = false
    ) {
        textStickerViewModel.setCurrentEditSubtitleId(trackId)
        // The dialog gets its context as this four-element array, in this order; the caller
        // context may be null.
        val dialogContext = arrayOf(callerContext, videoEditor, textStickerViewModel, editorActivityViewModel)
        // The panel model starts with tabType selected, and the same isAdd flag goes under both
        // "is_add" and "is_adding_text_sticker".
        val extraInfo = ExtraInfo().put("text_panel_model", TextPanelModel().apply { selectTab(tabType) })
            .put("tab_type", tabType).put("is_add", isAdd).put("is_adding_text_sticker", isAdd)
        EditorDialog.create(context, dialogContext, editorActivityViewModel, EditorDialogType.SUBTITLE, extraInfo).show(context)
    }

    /**
     * Opens the dialog a text's menu action asks for: 5 edit, 7 flower word, 8 style, 12 animation
     * and 16 template open the text panel on that tab; 14 the batch dialog; 17 the conversion dialog.
     */
    @JvmStatic
    fun onAction(
        info: SubtitleActionInfo,
        videoEditor: VideoEditor,
        textStickerViewModel: TextStickerViewModel,
        editorActivityViewModel: EditorActivityViewModel,
        callerContext: Any?,
        context: Context
    ) {
        // Each action maps to a tab, a dialog type, or neither; any code outside both lists does
        // nothing.
        val tab = when (info.action) {
            5 -> TextTabPresenter.TabType.Unknown
            7 -> TextTabPresenter.TabType.FlowerWord
            8 -> TextTabPresenter.TabType.Style
            12 -> TextTabPresenter.TabType.Animation
            16 -> TextTabPresenter.TabType.Template
            else -> null
        }
        val type = when (info.action) {
            14 -> EditorDialogType.TEXT_BATCH
            17 -> EditorDialogType.TEXT_CONVERSION
            else -> null
        }
        // A tab action opens the panel only when no SUBTITLE dialog is open. If one is open, type
        // is null for these codes, so the call does nothing.
        if (tab != null && !DialogTypeChecker.isOpen(editorActivityViewModel, EditorDialogType.SUBTITLE)) {
            launch(info.assetId, videoEditor, textStickerViewModel, editorActivityViewModel, callerContext, context, tab)
        } else if (type != null) {
            val extraInfo = ExtraInfo().put("sticker_id", info.assetId)
            // Unlike launch, these dialogs get the caller context alone, with the text id under
            // "sticker_id".
            EditorDialog.create(context, callerContext, editorActivityViewModel, type, extraInfo).show(context)
        }
    }
}
