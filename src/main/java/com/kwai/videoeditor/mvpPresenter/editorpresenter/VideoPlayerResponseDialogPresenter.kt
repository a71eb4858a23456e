package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter

class VideoPlayerResponseDialogPresenter : BasePresenter() {

  @BindView
  var playLayout: View? = null

  @BindView
  var mRestoreBtn: ImageView? = null

  //ViewModel
  lateinit var editorActivityViewModel: EditorActivityViewModel

  //data
  lateinit var videoEditor: VideoEditor

  override fun onBind() {
    super.onBind()
    observePopWindowState()
  }

  fun observePopWindowState() {
    editorActivityViewModel.getPopWindowState().observe(getLifecycleOwner(), Observer {
      if (it.getDialogType() == EditorDialogType.SUBTITLE || it.getDialogType() == EditorDialogType.TEXT_BATCH) {
        val gone = it.isShowing()
        playLayout?.visibility = if (gone) View.INVISIBLE else View.VISIBLE
      } else {
        mRestoreBtn?.isEnabled = !it.isShowing() && videoEditor.canRestore()
      }
    })
  }

}
