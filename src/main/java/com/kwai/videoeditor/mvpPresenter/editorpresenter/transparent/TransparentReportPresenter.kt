/*
 * Shows the opacity dialog's title and closes the dialog when the user confirms or presses back.
 * On bind it sets the title, registers itself as a back-press listener, logs an open event and
 * calls markStepStart on the editor. Back presses and confirm clicks both go through
 * confirmAndDismiss. That method pushes a named step and logs a confirm event only when the editor
 * reports edits, then always dismisses the dialog. Unbind removes the listener again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.transparent

import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel

import java.util.ArrayList

import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.TrackTypeNameMapper

class TransparentReportPresenter : BasePresenter(), BackPressListener {

    /*
    * viewModel
    * */
    lateinit var editorActivityViewModel: EditorActivityViewModel

    /*
    * view
    * */
    @BindView(R.id.title)
    lateinit var dialogTitle: TextView

    /*
    * services
    * */
    lateinit var videoEditor: VideoEditor
    lateinit var extraInfo: ExtraInfo
    lateinit var mBackPressListeners: ArrayList<BackPressListener>

    lateinit var editorDialog: EditorDialog

    override fun onBind() {
        super.onBind()

        initView()
        videoEditor.markStepStart()
    }

    override fun onUnbind() {
        super.onUnbind()
        // Removing it here stops an unbound presenter from staying in the shared list, where it
        // would keep consuming back presses.
        mBackPressListeners.remove(this)
    }

    private fun initView() {
        dialogTitle.text = getResString(R.string.material_opaque_rate)
        mBackPressListeners.add(this)

        Analytics.track("edit_transparent_click", hashMapOf("type" to TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel)))
    }

    override fun onBackPressed(): Boolean {
        confirmAndDismiss()
        // Returning true marks the press as handled, so back runs the confirm path instead of any
        // default handling.
        return true
    }

    private fun confirmAndDismiss() {
        // A step is pushed only if something was edited; dismissing happens in either case.
        if (videoEditor.isEdited) {
            val stepName = context!!.getString(R.string.back_step_twotips, getResString(R.string.material_opaque_rate), getResString(R.string.editor_adjustment))
            editorActivityViewModel.pushStep(stepName)
            Analytics.track("edit_transparent_confirm", hashMapOf("type" to TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel)))
        }
        editorDialog.dismiss()
    }

    @OnClick(R.id.confirm)
    fun onConfirm(view: View) {
        // Rapid repeat clicks are dropped, so a double tap cannot push the step twice.
        if (ClickFilter.isFastClick(view)) return
        confirmAndDismiss()
    }

}
