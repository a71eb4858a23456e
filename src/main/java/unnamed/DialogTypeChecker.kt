/*
 * Matches the editor's current pop-window state against a dialog type. isOpen, isDialogShowing and
 * isDialogType all return isShowing's answer.
 */
package unnamed

import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType

/** Whether the editor's pop-up dialog of a type is the one showing. */
object DialogTypeChecker {
    fun isShowing(viewModel: EditorActivityViewModel, type: EditorDialogType): Boolean {
        // A null current state counts as not showing.
        val state = viewModel.getPopWindowState().value ?: return false
        // Both parts must hold: the state must be showing and must be of the requested type.
        return state.isShowing && state.dialogType == type
    }

    fun isOpen(viewModel: EditorActivityViewModel, type: EditorDialogType): Boolean = isShowing(viewModel, type)

    fun isDialogShowing(viewModel: EditorActivityViewModel, type: EditorDialogType): Boolean = isShowing(viewModel, type)

    fun isDialogType(viewModel: EditorActivityViewModel, type: EditorDialogType): Boolean = isShowing(viewModel, type)
}
