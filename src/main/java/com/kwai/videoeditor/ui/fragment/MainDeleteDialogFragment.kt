/*
 * Reads the project id and type from the arguments, lays itself out on each start as a full-width
 * transparent sheet at the bottom, and wires the delete and cancel buttons to a listener.
 * DeleteDialogListener has two layers of defaults: onVideoDelete and onCancelDelete forward to
 * onDeleteConfirm and onDeleteCancel, so an implementer may override either name of each pair.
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

/**
 * Asks before one draft or video is deleted. The parent fragment, else the activity, hears the
 * answer; the dialog closes after either button.
 */
class MainDeleteDialogFragment : BaseDialogFragment() {
    /**
     * 0 when the arguments or the key are missing.
     */
    val projectEntityId: Long by lazy { arguments?.getLong("projectEntityId") ?: 0L }
    /**
     * Another name for projectEntityId; both read the same argument.
     */
    val projectId: Long
        get() = projectEntityId
    /** The project's type; 5 is a cloud draft. */
    val deleteType: Int by lazy { arguments?.getInt("projectEntityType") ?: 0 }

    /**
     * Resolved on first use and cached; the parent fragment wins when both it and the activity
     * implement the listener. If neither does, the buttons only close the dialog.
     */
    private val listener by lazy {
        parentFragment as? DeleteDialogListener ?: activity as? DeleteDialogListener
    }

    interface DeleteDialogListener {
        fun onVideoDelete(dialog: MainDeleteDialogFragment) = onDeleteConfirm(dialog)
        fun onDeleteConfirm(dialog: MainDeleteDialogFragment) {}
        fun onCancelDelete(dialog: MainDeleteDialogFragment) = onDeleteCancel(dialog)
        fun onDeleteCancel(dialog: MainDeleteDialogFragment) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_dialog_project_delete_confirm, container)

    override fun onStart() {
        super.onStart()
        // Applied on every start, after super.onStart has shown the dialog.
        DialogUtils.setStyle(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        DialogUtils.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        DialogUtils.setGravity(this, Gravity.BOTTOM)
        DialogUtils.setBackground(this, ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.dialog_delete_video).setOnClickListener {
            // The listener runs before the dismiss, so it can still read projectEntityId and
            // deleteType from this dialog.
            listener?.onVideoDelete(this)
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.dialog_delete_cancel).setOnClickListener {
            listener?.onCancelDelete(this)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(projectEntityId: Long, projectEntityType: Int): MainDeleteDialogFragment =
            MainDeleteDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("projectEntityId", projectEntityId)
                    putInt("projectEntityType", projectEntityType)
                }
            }
    }
}
