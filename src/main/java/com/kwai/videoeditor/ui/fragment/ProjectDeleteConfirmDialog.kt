/*
 * Bottom sheet that asks the user to confirm deleting projects. The project ids come from the
 * fragment arguments and, on confirmation, go to whichever of the parent fragment or host activity
 * implements DeleteDialogInterface. Either button dismisses the dialog.
 */
package com.kwai.videoeditor.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.BaseDialogFragment

import com.kwai.videoeditor.R

import unnamed.DialogUtils

class ProjectDeleteConfirmDialog: BaseDialogFragment() {
    /**
     * The parent fragment takes priority over the activity; if neither implements the interface,
     * confirming only dismisses the dialog.
     */
    private val dialogInterfaceLazy = lazy {
        when {
            parentFragment is DeleteDialogInterface -> parentFragment as DeleteDialogInterface
            activity is DeleteDialogInterface -> activity as DeleteDialogInterface
            else -> null
        }
    }

    private val dialogInterface by dialogInterfaceLazy

    private val deleteProjectListLazy = lazy {
        // Null when there are no arguments or no array under this key; onDeleteConfirmed receives
        // that null unchanged.
        arguments?.getLongArray("PROJECT_DELETE_LIST")
    }

    private val deleteProjectList by deleteProjectListLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_project_delete_confirm, container)
    }

    override fun onStart() {
        super.onStart()
        // The theme, full-width size, bottom gravity and transparent background are applied on
        // every start.
        DialogUtils.setTheme(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        DialogUtils.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        DialogUtils.setGravity(this, Gravity.BOTTOM)
        DialogUtils.setBackground(this, ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.dialog_delete_video).setOnClickListener {
            dialogInterface?.onDeleteConfirmed(deleteProjectList)
            // Allowing state loss avoids an exception if the click arrives after the host has
            // saved its state.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.dialog_delete_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface DeleteDialogInterface {
        fun onDeleteConfirmed(projectIds: LongArray?)
    }

    companion object
}
