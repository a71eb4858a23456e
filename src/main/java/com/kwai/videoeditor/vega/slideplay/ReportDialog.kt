/*
 * Shows a bottom sheet with two actions for one template. Cancel closes the sheet, and report
 * closes it and opens a ReportDetailDialog for the same template. The detail dialog is found by
 * tag in the activity's support fragment manager, so an existing one is shown again rather than a
 * second one being added.
 */
package com.kwai.videoeditor.vega.slideplay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.vega.model.TemplateData

/**
 * 举报底部弹窗
 */
class ReportDialog(private val templateData: TemplateData) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has no effect once the dialog exists, which is why the transparent style is
        // applied in onCreate.
        setStyle(STYLE_NORMAL, R.style.TransparentBottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.report_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.report_work).setOnClickListener {
            dismissAllowingStateLoss()
            // Nothing opens when the context is not an AppCompatActivity.
            val activity = context
            if (activity is AppCompatActivity) {
                val fragmentManager = activity.supportFragmentManager
                val fragment = fragmentManager.findFragmentByTag("ReportDetailDialog")
                if (fragment == null) {
                    val reportDialog = ReportDetailDialog(templateData)
                    reportDialog.showNow(fragmentManager, "ReportDetailDialog")
                } else {
                    fragmentManager.beginTransaction().show(fragment).commit()
                }
            }
        }
    }
}
