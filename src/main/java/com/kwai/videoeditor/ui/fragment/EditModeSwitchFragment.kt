package com.kwai.videoeditor.ui.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.proto.kn.VideoEditMode

/**
 * Offered while a project is edited in a guided mode: confirming leaves it for the full editor
 * (the editor hears it through its view model's switchToSeniorMode).
 */
class EditModeSwitchFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mode = VideoEditMode.fromValue(arguments?.getInt(KEY_MODE) ?: 0)
        return AlertDialog.Builder(requireContext())
            .setTitle(mode.name)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                ViewModelProviders.of(requireActivity()).get(EditorActivityViewModel::class.java)
                    .switchToSeniorMode.value = true
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_MODE = "edit_mode"

        fun newInstance(editMode: Int): EditModeSwitchFragment =
            EditModeSwitchFragment().apply { arguments = Bundle().apply { putInt(KEY_MODE, editMode) } }
    }
}
