package com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline

import android.view.View
import androidx.lifecycle.Observer
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.customView.TimeLineParentRelativeLayout
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import unnamed.BasePresenter
import unnamed.DialogTypeUtils

/**
 * While an editor dialog is open the timeline's tracks take no touches and its cover, add and
 * mute buttons are dimmed; dialogs that edit the selected track leave the timeline usable.
 */
class TimeLineResponseDialogPresenter : BasePresenter() {

    lateinit var timeAxisView: NewTimeAxisView

    lateinit var timeLineParentLayout: TimeLineParentRelativeLayout

    lateinit var mSelectCoverView: View

    lateinit var addTrackView: View

    lateinit var timelineMuteTv: View

    lateinit var editorActivityViewModel: EditorActivityViewModel

    override fun onBind() {
        super.onBind()
        editorActivityViewModel.popWindowState.observe(getActivity(), Observer { state ->
            val block = state != null && state.isShowing() && !DialogTypeUtils.isTrackDialog(state.getDialogType())
            setTimelineEnabled(!block)
        })
    }

    private fun setTimelineEnabled(enabled: Boolean) {
        timeLineParentLayout.isTouchBlocked = !enabled
        for (view in listOf(mSelectCoverView, addTrackView, timelineMuteTv)) {
            view.alpha = if (enabled) 1f else 0.3f
            view.isClickable = enabled
        }
    }
}
