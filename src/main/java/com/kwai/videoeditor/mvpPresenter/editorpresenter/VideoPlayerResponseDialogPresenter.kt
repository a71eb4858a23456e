/*
 * Reacts to the editor's pop-up window state. Subtitle and batch-text dialogs hide the play
 * controls while they are showing. Any other dialog disables the restore button while it is
 * showing, and when that dialog is not showing the button is enabled only if
 * videoEditor.canRestore() returns true. Both views are nullable, so an unbound view is simply
 * skipped.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter

class VideoPlayerResponseDialogPresenter : BasePresenter() {

  @JvmField @BindView(R.id.editor_menu_scrollview_play_parentlayout)
  var playLayout: View? = null

  @JvmField @BindView(R.id.editor_menu_playerview_recall)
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
      if (it.dialogType() == EditorDialogType.SUBTITLE || it.dialogType() == EditorDialogType.TEXT_BATCH) {
        val gone = it.isShowing()
        // INVISIBLE keeps the layout's space, so the surrounding views do not shift while the
        // dialog is open.
        playLayout?.visibility = if (gone) View.INVISIBLE else View.VISIBLE
      } else {
        // The restore button is enabled only when no dialog is showing and the editor reports that
        // it can restore.
        mRestoreBtn?.isEnabled = !it.isShowing() && videoEditor.canRestore()
      }
    })
  }

}
