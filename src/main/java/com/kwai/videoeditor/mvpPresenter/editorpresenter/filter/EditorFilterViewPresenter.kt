/*
 * Wires the editor toolbar's filter and adjustment buttons to the player and to editor dialogs. On
 * bind it looks up the segment at the clamped playback time. On each seek event it looks again,
 * and when it finds a different non-null segment it caches it and refreshes the filter button's
 * alpha. The filter click is refused for trailer-type segments and otherwise opens the filter
 * dialog. The adjustment click pauses playback and opens the picture adjustment dialog when a
 * current segment exists. The player and editor must be set before onBind, because it reads them
 * immediately.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.filter

import android.view.View
import android.widget.RelativeLayout

import butterknife.BindView
import butterknife.OnClick

import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.NewTipsView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.EditorTrackHelper
import unnamed.ErrorReporter
import unnamed.EventConsumer
import unnamed.ExtraInfo
import unnamed.Segment
import unnamed.ToastUtils

/**
 * 编辑页主工具栏 待调色文件 Presenter
 *
 */
class EditorFilterViewPresenter : BasePresenter() {

  lateinit var mVideoPlayer: VideoPlayer
  lateinit var mVideoEditor: VideoEditor
  lateinit var editorActivityViewModel: EditorActivityViewModel

  @BindView(R.id.btn_filter)
  @JvmField internal var mFilterBtn: View? = null
  @BindView(R.id.menu_adjustment_layout)
  lateinit var menuAdjustmentLayout: RelativeLayout

  /**
   * Segment at the last checked playback time. Seek updates never set it back to null, so it keeps
   * the last segment that was found.
   */
  private var currentFilter: Segment? = null

  private var adjustmentTips: NewTipsView? = null

  companion object {
    private val TAG = EditorFilterViewPresenter::class.java.simpleName
  }


  override fun onBind() {
    super.onBind()
    // The button alpha is not updated here, so it first changes on a seek that finds a different
    // segment.
    currentFilter = EditorTrackHelper.getSegmentAt(mVideoEditor, mVideoPlayer.clampedPlaybackTime)
    addDisposable(mVideoPlayer.seekFlowable
      .subscribe(EventConsumer<PlayerAction> {
        val filter = EditorTrackHelper.getSegmentAt(mVideoEditor, mVideoPlayer.clampedPlaybackTime)
        // A null lookup or the same segment leaves both the cache and the alpha untouched.
        if (filter != null && filter != currentFilter) {
          currentFilter = filter
          updateFilterButtonAlpha()
        }
      }, ErrorLogger))

    adjustmentTips = NewTipsView(getActivity(), NewTipsBean.KEY_MAIN_ADJUSTMENT_MENU.key, NewTipsView.TipType.TYPE_BRAND)
    adjustmentTips?.attachTo(menuAdjustmentLayout, 10, 25)
  }

  private fun showFilterDialog() {
    EditorDialog.newInstance(
      getContext()!!,
      getInjectObjects(),
      editorActivityViewModel,
      EditorDialogType.FILTER
    ).show(getActivity())
  }

  /**
   *  检查试看片段调色
   */
  private fun checkTrailerRestricted(): Boolean {
    // A null current segment counts as unrestricted, so the click goes on to the dialog.
    currentFilter?.let {
      if (it.trackType() == Segment.PlayerTrackType.trailerType()) {
        ToastUtils.showToast(getActivity(), getActivity().getString(R.string.trailer_do_not_set_fliter))
        return true
      }
    }

    return false
  }

  private fun updateFilterButtonAlpha() {
    mFilterBtn?.let {
      val filter = currentFilter
      // A trailer-type segment gives 0.2. Any other segment, or none, gives 1.0.
      it.alpha = if (filter != null && filter.trackType() == Segment.PlayerTrackType.trailerType()) 0.2f else 1.0f
    }
  }

  @OnClick(R.id.btn_filter)
  @JvmName("onFilterBtnClick\$app_internationalRelease") internal fun onFilterBtnClick() {
    if (checkTrailerRestricted()) {
      return
    }
    showFilterDialog()
  }

  @OnClick(R.id.btn_adjustment)
  @JvmName("onAdjustBtnClick\$app_internationalRelease") internal fun onAdjustBtnClick() {
    mVideoPlayer.pause()
    // The segment is queried fresh from the player here rather than taken from currentFilter.
    val track = EditorTrackHelper.getCurrentSegment(mVideoEditor, mVideoPlayer)
    if (track != null) {
      val extra = ExtraInfo()
      extra.put("from", "regulation")
      EditorDialog.newInstance(
        getContext()!!,
        getInjectObjects(),
        editorActivityViewModel,
        EditorDialogType.PICTURE_ADJUSTMENT,
        extra
      ).show(getActivity())
      // The badge is removed only when a segment exists and the dialog was shown.
      adjustmentTips?.detachFrom(menuAdjustmentLayout)
    }
  }

  /**
   * Sends any error from the seek subscription to ErrorReporter instead of handling it inline.
   */
  private object ErrorLogger : EventConsumer<Throwable> {
    override fun accept(throwable: Throwable) {
      ErrorReporter.SchedulerFactory.report("", 58, throwable)
    }
  }
}
