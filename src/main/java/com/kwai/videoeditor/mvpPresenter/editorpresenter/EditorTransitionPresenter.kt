/*
 * Sends transition selection events from the shared view model to the transition dialog. A new
 * selection opens the dialog, or, if the dialog is already open, is forwarded to it. It also turns
 * off tapping video clips on the time axis while that dialog is on screen, and checks this again
 * on every popup state change.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter
import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter.TransitionChangeActionValue
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.DialogTypeChecker
import unnamed.EditorDialog

class EditorTransitionPresenter : BasePresenter() {

    lateinit var editorActivityViewModel: EditorActivityViewModel

    @BindView(R.id.axis_time_view)
    lateinit var timeline: NewTimeAxisView

    override fun onBind() {
        super.onBind()

        //跳转新的dialog
        editorActivityViewModel.videoTransition.observe(getActivity(), Observer{
            it?.let {
                // Only NEW_SELECT is acted on. The NEXT action this observer posts comes back to
                // it through the same LiveData and falls into the else branch, which keeps the
                // forwarding from looping.
                when (it.TransitionChangeActionValue) {
                    TransitionChangeActionValue.NEW_SELECT -> {
                        //判断当前dialog 是否是 transition
                        //调用设置
                        if (DialogTypeChecker.isShowing(editorActivityViewModel, EditorDialogType.TRANSITION)) {
                            // The open dialog gets the same transition state under NEXT, instead
                            // of a second dialog being stacked on top of it.
                            editorActivityViewModel.setVideoTransition(
                                EditorTransitionDialogPresenter.TransitionChangeAction(
                                    TransitionChangeActionValue.NEXT,
                                    it.transitionState
                                )
                            )
                        } else {
                            launchTransitionDialog()
                        }
                    }
                    else -> {
                        //do nothing
                    }
                }
            }
        })
        editorActivityViewModel.popWindowState.observe(getActivity(), Observer{
            // Clickable is the inverse of the check: an open transition dialog gives false, and
            // any other dialog or none gives true.
            timeline.setVideoTrackClickable(!DialogTypeChecker.isShowing(editorActivityViewModel, EditorDialogType.TRANSITION))
        })
    }


    private fun launchTransitionDialog(){
        val dialog = EditorDialog.newInstance(getContext()!!, getCallerContexts(), editorActivityViewModel,EditorDialogType.TRANSITION)
        dialog.show(getActivity())
    }
}
