/*
 * Turns face-magic and video-effect operation events from the editor view model into changes of
 * the selected timeline track. The bound views and editor fields are not used here.
 * editorActivityViewModel must be assigned before onBind, because observeOperations uses it
 * directly.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.FaceMagicOperateInfo
import com.kwai.videoeditor.mvpModel.entity.editor.VideoEffectOperateInfo
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.BasePresenter

class StickerTimeLinePresenter : BasePresenter() {

  lateinit var videoEditor: VideoEditor

  lateinit var videoPlayer: VideoPlayer

  @BindView(R.id.editor_bottom_layout)
  lateinit var editorBottomLayout: View

  @BindView(R.id.add_subtitle_layout)
  lateinit var addSubtitleLayout: View

  @BindView(R.id.add_sticker_layout)
  lateinit var addStickerLayout: View

  @BindView(R.id.add_effect_layout)
  lateinit var addEffectLayout: View

  @BindView(R.id.select_cover_view)
  lateinit var selectCoverView: View

  @BindView(R.id.time_line_scroll_view)
  lateinit var timeLineScrollView: View

  lateinit var editorActivityViewModel: EditorActivityViewModel

  override fun onBind() {
    super.onBind()
    assert(context != null)

    observeOperations()
  }

  private fun observeOperations() {
    // Operate 2 clears the selection and operate 0 selects the face-magic track; a null id selects
    // id 0L. Other values do nothing.
    editorActivityViewModel.faceMagicOperation.observe(activity, Observer<FaceMagicOperateInfo> {
      if (it == null) {
        return@Observer
      }
      if (it.operate == 2) {
        editorActivityViewModel.unSelectCurrentTrackData()
      } else if (it.operate == 0) {
        editorActivityViewModel.setSelectTrackData(it.id ?: 0L, TrackType.FACE_MAGIC)
      }
    })
    editorActivityViewModel.videoEffectOperation.observe(activity,
        Observer<VideoEffectOperateInfo> {
          // Operates 2 and 3 both select the effect's track as VIDEO_EFFECT. A null event or any
          // other value is ignored.
          when (it?.operate) {
            2 -> {
              editorActivityViewModel.setSelectTrackData(it.id, TrackType.VIDEO_EFFECT)
            }

            3 -> {
              editorActivityViewModel.setSelectTrackData(it.id, TrackType.VIDEO_EFFECT)
            }
          }
        })
  }
}
