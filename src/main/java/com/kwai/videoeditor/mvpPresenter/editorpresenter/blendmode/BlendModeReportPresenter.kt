/*
 * Frames the blend-mode dialog: on bind, it sets the title, registers itself as a back-press
 * listener and logs that the panel was opened. Both the back key and the confirm click end in
 * confirmAndDismiss. That method records an undo step and a confirm event only when a blend mode
 * was applied, then dismisses the dialog.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.blendmode

import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

import java.util.ArrayList
import java.util.HashMap

import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.TrackTypeNameMapper

class BlendModeReportPresenter : BasePresenter(), BackPressListener {

    lateinit var videoEditor: VideoEditor

    @BindView(R.id.title)
    lateinit var dialogTitle: TextView

    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var mBackPressListeners: ArrayList<BackPressListener>

    lateinit var editorDialog: EditorDialog

    lateinit var reportHelper: ExtraInfo

    override fun onBind() {
        super.onBind()
        setupDialog()
        videoEditor.setEditorCallback()
    }

    override fun onUnbind() {
        super.onUnbind()
        mBackPressListeners.remove(this)
    }

    fun setupDialog() {
        dialogTitle.text = getString(R.string.blend_mode)
        // Added here and removed in onUnbind, so each bind needs a matching unbind or the list
        // holds this presenter more than once.
        mBackPressListeners.add(this)
        var reportMap = HashMap<String, String>()
        reportMap["type"] = TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel)
        Analytics.logEvent("edit_mixed_click", reportMap)
    }

    override fun onBackPressed(): Boolean {
        confirmAndDismiss()
        // Always reports the press as handled, after the dialog is closed.
        return true
    }

    // Records an undo step when the blend mode changed, then closes the dialog
    fun confirmAndDismiss() {
        if (videoEditor.isBlendingModeApplied) {
            // getContext() is asserted non-null, so this throws if the presenter has no context
            // when confirming.
            editorActivityViewModel.pushStep(getContext()!!.getString(R.string.back_step_twotips, getString(R.string.blend_mode), getString(R.string.editor_adjustment)))
            var reportMap = HashMap<String, String>()
            reportMap["type"] = TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel)
            Analytics.logEvent("edit_mixed_confirm", reportMap)
        }
        // The dialog closes whether or not a step was pushed.
        editorDialog.dismiss()
    }

    @OnClick
    fun onConfirm(view: View) {
        // Clicks that ClickFilter flags as too fast are ignored.
        if (ClickFilter.isFastClick(view)) {
            return
        }
        confirmAndDismiss()
    }
}
