/*
 * Drives the mask-picking dialog. On bind it pauses playback and seeds a MaskListHelper with the
 * mask id from the first key frame of the selected track's PropertyAnimation. It then keeps the
 * feather seekbar and reverse checkbox in step with the key frame at the clamped playback time on
 * every seek event. Seekbar drags and checkbox taps write back through KeyFrameWriter, and list
 * picks are sent to addMaskAction. Back press and confirm both close the dialog, pushing an undo
 * step when the editor has changes.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.mask

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.MaskOption
import com.kwai.videoeditor.proto.kn.MaskType
import com.kwai.videoeditor.widget.customView.listhelper.MaskListHelper
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar
import com.kwai.videoeditor.widget.customView.viewpager.CommonPickPanel
import java.util.ArrayList
import java.util.HashMap
import unnamed.Analytics
import unnamed.AudioAssetFactory
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.EditorDialog
import unnamed.EditorTrackHelper
import unnamed.EffectGroup
import unnamed.EffectItem
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.KeyFrameComparator
import unnamed.KeyFrameWriter
import unnamed.PickItemType
import unnamed.PropertyAnimation
import unnamed.SeekBarChangeListener
import unnamed.Subject
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TrackTypeNameMapper

/**
 * 遮罩列表
 */

class MaskListDialogPresenter : BasePresenter(), BackPressListener, MaskListHelper.MaskSelectListener, SeekBarChangeListener {

  @BindView(R.id.cpp_mask_list)
  @JvmField
  var recyclerView: CommonPickPanel<EffectItem, EffectGroup, PickItemType>? = null
  @BindView(R.id.seekbar_mask)
  lateinit var seekbar: FloatTipsSeekbar
  @BindView(R.id.reverse_checkbox)
  lateinit var reverseCheckBox: CheckBox
  @BindView(R.id.dialog_title)
  @JvmField
  var dialogTitle: TextView? = null
  @BindView(R.id.all_progress_layout)
  lateinit var seekbarLayout: ViewGroup
  var disposables: Subject<Any>? = null
  lateinit var videoEditor: VideoEditor
  lateinit var videoPlayer: VideoPlayer
  private var maskListHelper: MaskListHelper? = null
  /**
   * The presenter adds itself in setupViews and removes itself in both closeDialog and onDestroy.
   */
  private lateinit var mBackPressListeners: ArrayList<BackPressListener>
  private lateinit var editorDialog: EditorDialog
  //当前播放位置
  private var lastPosition = 0.0
  /**
   * Captured once in onBind and passed to every findTrack lookup afterwards, so a selection change
   * while the dialog is open is not picked up.
   */
  private var selectTrackData: SelectTrackData? = null

  // 选中轨道是否是试看轨道
  private var isTrailer = false

  private lateinit var editorActivityViewModel: EditorActivityViewModel
  private lateinit var extraInfo: ExtraInfo

  override fun onBind() {
    super.onBind()
    selectTrackData = editorActivityViewModel.selectTrackData.value

    videoPlayer.pause()
    // Created before setupViews, with readMaskIndex supplying the item to highlight initially.
    maskListHelper = MaskListHelper(recyclerView, activity, readMaskIndex(), this)
    setupViews()
    addDisposable(videoPlayer.seekFlowable
        .subscribe({
          EditorTrackHelper.getSelectedClip(videoEditor, videoPlayer)?.let {

            // For a video clip this is true when the selection is inactive or its type is
            // VIDEOTRACK; onSelected then rejects any mask pick.
            isTrailer = if (it.trackType == Clip.PlayerTrackType.VIDEO) {
              (selectTrackData?.isSelect == false) || (selectTrackData?.type == TrackType.VIDEOTRACK)
            } else {
              false
            }
            // 检测播放位置
            val time = it.startTime
            // Comparing start times re-highlights the list only when the seek lands in a different
            // clip, not on every seek inside the same one.
            if (lastPosition != time) {
              lastPosition = time
              maskListHelper?.selectMask(readMaskIndex())
            }

            val animation = AudioAssetFactory.findTrack(videoEditor, videoPlayer, selectTrackData) as PropertyAnimation?
            if (animation != null) {
              // Reads the key frame at the clamped playback time, not the first frame, so the
              // controls follow key-framed feather values as the playhead moves.
              updateControls(TimelineUtils.findKeyFrame(videoEditor.project, videoPlayer.clampedPlaybackTime,
                                                         animation).maskOption!!)
            }
          }
        }, ErrorReporter.SchedulerFactory.getScheduler("", 110)))
    videoEditor.refresh()
  }

  /**
   * A missing animation, no frames, no mask option or a non-numeric id all fall back to 0; for
   * example an id of "3" gives 3 and "abc" gives 0.
   */
  private fun readMaskIndex(): Int {
    val animation = AudioAssetFactory.findTrack(videoEditor, videoPlayer, selectTrackData) as PropertyAnimation?
    return animation?.frames?.firstOrNull()?.maskOption?.id?.toIntOrNull() ?: 0
  }

  /**
   * Nulling the helper makes the `?.` calls in a late seek callback do nothing.
   */
  override fun onDestroy() {
    super.onDestroy()
    mBackPressListeners.remove(this)
    maskListHelper?.dispose()
    maskListHelper = null
  }

  private fun setupViews() {
    dialogTitle?.text = activity.getString(R.string.all_mask)
    mBackPressListeners.add(this)
    seekbar.setSeekListener(this)
    setupReverseCheckBox()
    (AudioAssetFactory.findTrack(videoEditor, videoPlayer, selectTrackData) as PropertyAnimation?)?.let {
      val option = TimelineUtils.findKeyFrame(videoEditor.project, videoPlayer.clampedPlaybackTime, it).maskOption
      option?.let { updateControls(it) }
    }
    // 埋点
    val map: MutableMap<String, String> = HashMap()
    // The "from" extra is recorded only when it is a String; any other type is left out of the
    // event.
    if(extraInfo.getExtra("from") is String)
      map["from"] = extraInfo.getExtra("from") as String
    map["type"] = TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel)
    Analytics.track("edit_mask_show", map)
  }

  // 关闭
  private fun closeDialog() {
    //需要入栈
    if (videoEditor.hasChanges()) {
      // An undo step is added only when the editor reports changes, so opening and closing without
      // edits leaves history untouched.
      editorActivityViewModel.pushStep(context!!.getString(
          R.string.back_step_twotips, activity.getString(R.string.all_mask),
          getString(R.string.editor_adjustment)))
    }
    mBackPressListeners.remove(this)
    editorDialog.dismiss()
  }

  private fun setupReverseCheckBox() {
    val animation = AudioAssetFactory.findTrack(videoEditor, videoPlayer, selectTrackData) as PropertyAnimation?
    val frame = animation?.frames?.firstOrNull()
    val option = frame?.maskOption
    // Checked only when the whole chain exists and the first frame's option is reversed; otherwise
    // it starts unchecked.
    reverseCheckBox.isChecked = animation != null && frame != null && option != null && option.isReverse
    reverseCheckBox.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View?) {
        if (videoPlayer.isPlaying()) {
          videoPlayer.pause()
        }
        // The track is looked up again at tap time, and only the first key frame's reverse flag is
        // changed.
        val animation = AudioAssetFactory.findTrack(videoEditor, videoPlayer,
                                                     selectTrackData)?.animation

        if (animation != null) {
          val property = animation as PropertyAnimation
          // This return leaves onClick, so the reverse analytics event is skipped as well when
          // there is no frame or option.
          val frame = property.frames.firstOrNull() ?: return
          val option = frame.maskOption ?: return
          option.isReverse = reverseCheckBox.isChecked
          KeyFrameWriter.write(videoEditor, option, property)
        }
        Analytics.track("edit_mask_reverse")
      }
    })
  }

  override fun onBackPressed(): Boolean {
    closeDialog()
    // Returning true consumes the back press, so it closes only this dialog.
    return true
  }

  @OnClick(R.id.btn_confirm)
  fun onConfirm(view: View) {
    // Rapid repeat taps are ignored, so closeDialog does not run twice for one gesture.
    if (ClickFilter.isFastClick(view)) {
      return
    }
    closeDialog()
  }


  override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    // setProgress calls from updateControls arrive with fromUser false, so syncing the UI never
    // writes a key frame back.
    if(!fromUser)
      return
    if (videoPlayer.isPlaying()) {
      videoPlayer.pause()
    }
    val animation = AudioAssetFactory.findTrack(videoEditor, videoPlayer, selectTrackData)?.animation
    if (animation != null) {
      val property = animation as PropertyAnimation
      val frame = TimelineUtils.findKeyFrame(videoEditor.project, videoPlayer.clampedPlaybackTime, property)
      // Editing a clone keeps the original frame intact for the equality check. Feather is 0.5 ×
      // progress / 100, so progress 50 gives 0.25.
      var option = frame.clone()
      option.maskOption?.feather = 0.5f * (progress.toFloat() / 100f)
      // Identical frames are not written, which avoids redundant writes when the value does not
      // change.
      if (!KeyFrameComparator.isEqual(frame, option)) {
        KeyFrameWriter.write(videoEditor, property, option, editorActivityViewModel.selectedKeyFrame.value, true)
      }
    }
  }

  /**
   * Feather is applied continuously in onProgressChanged, so no work is needed at touch start or
   * end.
   */
  override fun onStartTrackingTouch(seekBar: SeekBar) {
  }

  override fun onStopTrackingTouch(seekBar: SeekBar) {
  }

  /**
   * A NONE mask hides both controls. Otherwise feather in [0, 0.5] maps back to progress, so 0.25
   * becomes 50, the inverse of onProgressChanged.
   */
  private fun updateControls(maskOption: MaskOption) {
    if (maskOption.type == MaskType.NONE) {
      seekbarLayout.visibility = View.GONE
      reverseCheckBox.visibility = View.GONE
    } else {
      seekbarLayout.visibility = View.VISIBLE
      reverseCheckBox.visibility = View.VISIBLE
      //progress 取值范围是 [0, 0.5] 将数值转置为[0, 100]
      seekbar.setProgress(((maskOption.feather * 100) / 0.5f).toInt())
      reverseCheckBox.isChecked = maskOption.isReverse
    }
  }

  /**
   * Trailer tracks get a toast and no change.
   */
  override fun onSelected(bean: MaskListHelper.MaskAdapterListBean) {
    if (isTrailer) {
      ToastUtils.show(R.string.trailer_not_support_mask)
      return
    }
    bean.id
    // The pick is only emitted here. The controls are then refreshed from whatever mask option the
    // first key frame now has, and when it has none both the refresh and the analytics event are
    // skipped.
    editorActivityViewModel.addMaskAction.onNext(bean)
    val animation = (AudioAssetFactory.findTrack(videoEditor, videoPlayer, selectTrackData) as PropertyAnimation?)
    val option = animation?.frames?.firstOrNull()?.maskOption
    if (option != null) {
      updateControls(option)
      val map = HashMap<String, String>()
      map.put("name", bean.name ?: "")
      Analytics.track("edit_mask_add", map)
    }
  }

  companion object
}
