/*
 * Wires the editor's trailer controls. The time axis gets its add-tail switch from an A/B config,
 * and the view model's updateTrailer signal refreshes the tail. The dotted trailer view opens
 * trailer settings, and the add button opens the trailer list dialog. videoEditor and
 * editorActivityViewModel must be assigned before onBind.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.TrailerSetActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.updateVideoEditorTail
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AbTestConfig
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog

class TrailerPresenter : BasePresenter() {
  lateinit var videoEditor: VideoEditor

  @BindView(R.id.trailer_dotted_parent_view)
  lateinit var trailerDottedParentView: RelativeLayout

  @BindView(R.id.time_axis_view)
  lateinit var timeAxisView: NewTimeAxisView

  lateinit var videoPlayer: VideoPlayer

  lateinit var editorActivityViewModel: EditorActivityViewModel

  override fun onBind() {
    super.onBind()
    timeAxisView.setEnableAddTail(AbTestConfig.isEnableAddTail());
    
    // The Boolean value is ignored; any emission refreshes the tail, but only when the project
    // already has a trailer.
    editorActivityViewModel.updateTrailer.observe(activity, Observer<Boolean> {
      if (videoEditor.project.trailer != null) {
        videoEditor.updateVideoEditorTail()
      }
    })

    trailerDottedParentView.setOnClickListener {
      // Repeated fast clicks are dropped so the settings screen does not open twice.
      if (ClickFilter.isFastClick(it)) {
        return@setOnClickListener
      }

      // With no trailer on the project the click does nothing; otherwise the trailer's id is
      // passed with "0".
      videoEditor.project.trailer?.run {
        TrailerSetActivity.start(activity, id, "0")
      }
    }

  }

  @OnClick(R.id.add_trailer)
  fun onAddTrailerClicked() {
    // context!! throws if the presenter has no context when the button is clicked.
    EditorDialog.build(context!!, args, editorActivityViewModel, EditorDialogType.TRAILER_LIST).show(activity)
  }

}
