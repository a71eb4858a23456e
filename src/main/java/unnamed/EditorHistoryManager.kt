/*
 * Sends each picture adjustment dialog event through one private report, which starts from the
 * editor's common parameters and adds the event's own pairs.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.adjustment.PictureAdjustmentEntity
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

/** The picture adjustment dialog's events, each with the editor's common parameters. */
object EditorHistoryManager {
    fun recordShow(from: String, viewModel: EditorActivityViewModel) =
        report("edit_picture_adjust_show", viewModel, "from" to from)

    fun recordParamSelect(param: PictureAdjustmentEntity, viewModel: EditorActivityViewModel) =
        report("edit_picture_adjust_item_click", viewModel, "name" to param.paramName)

    fun recordResetClick(viewModel: EditorActivityViewModel) = report("edit_picture_adjust_reset_click", viewModel)

    fun recordResetConfirm(viewModel: EditorActivityViewModel) = report("edit_picture_adjust_reset_confirm", viewModel)

    /**
     * is_default is sent as the text true or false, taken from BasicAdjustEffect.isDefault.
     */
    fun recordConfirm(effect: BasicAdjustEffect, viewModel: EditorActivityViewModel) =
        report("edit_picture_adjust_confirm", viewModel, "is_default" to BasicAdjustEffect.isDefault(effect).toString())

    private fun report(event: String, viewModel: EditorActivityViewModel, vararg extra: Pair<String, String>) {
        val params = EditorReportHelper.getCommonParams(viewModel)
        // The extra pairs are put after the common ones, so an extra with the same key as a common
        // one would replace it.
        params.putAll(extra)
        Analytics.onEvent(event, params)
    }
}
