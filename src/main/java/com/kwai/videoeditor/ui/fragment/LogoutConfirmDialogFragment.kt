/*
 * Shows a logout confirmation dialog pinned to the bottom of the screen. Confirm and cancel each
 * call the matching ConfirmListener method and then dismiss the dialog. newInstance attaches the
 * listener.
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

import unnamed.DialogWindowUtil

class LogoutConfirmDialogFragment : BaseDialogFragment() {

    /**
     * Styles the window each time the dialog starts: translucent no-title theme, full width,
     * content height, bottom gravity and a transparent background.
     */
    override fun onStart() {
        super.onStart()
        DialogWindowUtil.setTheme(this, R.style.Theme_Dialog_NoTitleBar_TransLucentBlack)
        DialogWindowUtil.setLayout(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        DialogWindowUtil.setGravity(this, Gravity.BOTTOM)
        DialogWindowUtil.setBackground(this, ColorDrawable(Color.TRANSPARENT))

    }

    /**
     * A plain field, not stored in arguments; a dialog the system recreates gets null here, and
     * its buttons then only dismiss it.
     */
    var listener: ConfirmListener? = null

    interface ConfirmListener {

        fun onConfirm()

        fun onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_logout_confirm, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_logout_confirm).setOnClickListener() {
            listener?.onConfirm()
            // dismissAllowingStateLoss also dismisses after the host's state has been saved, where
            // plain dismiss would throw IllegalStateException.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.dialog_logout_cancel).setOnClickListener() {
            listener?.onCancel()
            dismissAllowingStateLoss()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(listener: ConfirmListener): LogoutConfirmDialogFragment {
            val fragment = LogoutConfirmDialogFragment()
            fragment.listener = listener
            return fragment
        }
    }

}
