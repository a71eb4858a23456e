/*
 * Image button that reports a share click for its template and opens the share bottom sheet. It
 * does nothing until setTemplateData has given it a template.
 */
package com.kwai.videoeditor.vega.slideplay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.kwai.videoeditor.vega.model.TemplateData
import unnamed.ExposureReporter

class ShareButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr), View.OnClickListener {

    private var templateData: TemplateData? = null

    init {
        setOnClickListener(this)
    }

    fun setTemplateData(templateData: TemplateData) {
        this.templateData = templateData
    }

    override fun onClick(v: View?) {
        // Without template data the click is ignored and no event is reported.
        templateData?.let { data ->
            ExposureReporter.reportTemplateEvent(data, "mv_share_click")
            val activity = context
            // If the view's context is not an AppCompatActivity, the click event is still reported
            // but no dialog opens.
            if (activity is AppCompatActivity) {
                val fm = activity.supportFragmentManager
                val dialog = fm.findFragmentByTag("ShareDialog")
                // The dialog is found by the "ShareDialog" tag, so repeated taps show the one
                // already there instead of stacking a new copy.
                if (dialog == null) {
                    ShareDialog(data).showNow(fm, "ShareDialog")
                } else {
                    fm.beginTransaction().show(dialog).commit()
                }
            }
        }
    }
}
