/*
 * Keeps an on-screen mask overlay in step with the selected clip's keyframe at the playhead, and
 * writes mask edits back as keyframes. Mask picks from addMaskAction go through applyNewMask, and
 * the mask popup state goes through showMaskOption. User gestures on the overlay are compared with
 * the current keyframe and written back. Project changes and seeks rebuild the overlay while the
 * mask popup is open. The shared state is selectTrackData (set by observers) and previewScale.
 * showMaskOption recomputes previewScale before computeMaskScale reads it, so other callers use
 * the last stored value, or 1 before any show.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.mask

import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.operationActions
import com.kwai.videoeditor.proto.kn.MaskOption
import com.kwai.videoeditor.proto.kn.MaskType
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.utils.EditorMaskUtils
import com.kwai.videoeditor.widget.customView.listhelper.MaskListHelper
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.KeyFrameComparator
import unnamed.TimelineUtils
import unnamed.FadeCalculator
import unnamed.AudioAssetFactory
import io.reactivex.disposables.CompositeDisposable
import unnamed.ErrorReporter
import unnamed.EditorTrackHelper
import unnamed.KeyFrameWriter
import unnamed.MaskOperationView
import unnamed.PopWindowState
import unnamed.Clip
import unnamed.ClipTrack as TrackAsset
import unnamed.AssetScaleCalculator
import unnamed.TransformUtils

class MaskOperatePresenter : BasePresenter() {

  @BindView(R.id.mask_operationView_container)
  lateinit var maskContainer: FrameLayout

  @BindView(R.id.edit_playerview)
  lateinit var playerView: PreviewTextureView

  @BindView(R.id.operation_view_parent)
  lateinit var previewViewGroup: FrameLayout

  /**
   * Not view-bound, so it must be assigned before onBind, which reads it at once; an unassigned
   * lateinit throws there.
   */
  lateinit var editorActivityViewModel: EditorActivityViewModel

  lateinit var videoEditor: VideoEditor

  lateinit var videoPlayer: VideoPlayer

  /**
   * Holds only the gesture subscription and whatever showMaskPopupOperation adds to it, and is
   * disposed in onUnbind separately from the addDisposable subscriptions.
   */
  private val compositeDisposable = CompositeDisposable()

  /**
   * Null means no selection; every AudioAssetFactory lookup then receives null.
   */
  private var selectTrackData: SelectTrackData? = null

  /**
   * Multiplier for the preview size; recomputed only in showMaskOption.
   */
  private var previewScale = 1F

  /**
   * Id of the clip whose mask the seek handler last showed; starting at 0 makes the first clip
   * found count as new unless its id is 0.
   */
  private var selectedAssetId: Long = 0

  override fun onBind() {
    super.onBind()

    addDisposable(editorActivityViewModel.addMaskAction.subscribe({
      applyNewMask(it as MaskListHelper.MaskAdapterListBean)
    }, ErrorReporter.errorConsumer("", 70)))

    // Acts only when isAudioTrack is true. With the mask popup closed it clears the overlay; with
    // it open it redraws only when the playhead has moved onto a different clip.
    addDisposable(videoPlayer.seekFlowable.subscribe({
      if (!AudioAssetFactory.isAudioTrack(selectTrackData)) {
        return@subscribe
      }
      if (editorActivityViewModel.popWindowState.value?.dialogType() != EditorDialogType.MASK || editorActivityViewModel.popWindowState.value?.isShowing() != true) {
        showMaskOption(null)
        return@subscribe
      }
      val clip = EditorTrackHelper.findClip(videoEditor, videoPlayer) ?: return@subscribe
      if (selectedAssetId != clip.id) {
        selectedAssetId = clip.id
        val mask = TimelineUtils.keyFrameAt(videoEditor.project(), videoPlayer.currentTime, clip).maskOption()
        // The id is already stored, so a clip without a mask option is not retried until another
        // clip is reached.
        mask ?: return@subscribe
        showMaskOption(mask)
      }

    }, ErrorReporter.errorConsumer("", 74)))


    editorActivityViewModel.selectTrackData.observe(getLifecycleOwner(), Observer<SelectTrackData> {
      selectTrackData = it
    })

    editorActivityViewModel.popWindowState.observe(
        getLifecycleOwner(),
        Observer<PopWindowState> { dialogState ->
          if (dialogState.dialogType() != EditorDialogType.MASK) {
            return@Observer
          }
          // Reread here because this observer may run before the selectTrackData observer has
          // stored the new value.
          selectTrackData = editorActivityViewModel.selectTrackData.value
          val asset = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectTrackData) as TrackAsset?
              ?: return@Observer
          val keyFrame = TimelineUtils.keyFrameAt(videoEditor.project(), videoPlayer.currentTime, asset)
          if (dialogState.isShowing()) {
            showMaskOption(keyFrame.maskOption())
          } else {
            // Closing the popup drops the selection and overlay; a keyframe left with mask type
            // NONE is then passed to resetKeyFrame.
            selectTrackData = null
            showMaskOption(null)
            when (keyFrame.maskOption()?.maskType()) {
              MaskType.NONE -> {
                KeyFrameWriter.resetKeyFrame(videoEditor, asset)
              }
              else -> {
              }
            }
          }
        })
    addDisposable(videoEditor.operationActions()
        .subscribe({
          if (it == VideoEditor.OperationAction.PROJECT_CHANGE) {
            if (isMaskPopupVisible()) {
              this.updateMaskOperationView()
            }
          }
        }, ErrorReporter.errorConsumer("", 117)))

    compositeDisposable.add(
        MaskOperationView.observeChanges().subscribe({
          // Programmatic updates set fromUser to false (see updateMaskOperationView), so only real
          // gestures pause playback or reach the write below.
          if (it.isFromUser()) {
            videoPlayer.pause()
          }

          val asset = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectTrackData) as TrackAsset?
              ?: return@subscribe
          val originKeyFrame = TimelineUtils.keyFrameAt(videoEditor.project(), videoPlayer.currentTime, asset)
          // Cloned so originKeyFrame stays unchanged for the comparison below.
          val newKeyFrame = originKeyFrame.clone()
          val center = AudioAssetFactory.computePosition(videoEditor, videoPlayer, selectTrackData)

          val scale = computeMaskScale(originKeyFrame)

          // newKeyFrame's asset transform and mask option are handed in here and read back below.
          EditorMaskUtils.applyMaskTransform(it, scale, newKeyFrame.assetTransform()!!, center, maskContainer, previewViewGroup, newKeyFrame.maskOption()!!)

          val songStartTime = if (AudioAssetFactory.isAudioTrack(selectTrackData)) {
            (asset as Clip).rotation
          } else {
            0
          }
          // Stores the mask rotation relative to the clip: with clip rotation 30 and an overlay
          // rotation of 45 the keyframe gets 15. The show paths pass the same rotation back in;
          // for non-audio tracks 0 is subtracted.
          newKeyFrame.maskOption()!!.transform()!!.setRotate(newKeyFrame.maskOption()!!.transform()!!.rotate() - songStartTime)
          // Writing is skipped when the gesture left the keyframe equal to the original, which
          // avoids empty edits.
          if (it.isFromUser() && !KeyFrameComparator.isSame(originKeyFrame, newKeyFrame)) {
            KeyFrameWriter.writeKeyFrame(videoEditor, asset, newKeyFrame,
                editorActivityViewModel.selectedKeyFrame.value, true)
          }
        }, ErrorReporter.errorConsumer("", 124)))

    // A second seek subscription with no track-type check; it keeps the overlay on the current
    // keyframe while the popup is open.
    addDisposable(videoPlayer.seekFlowable.subscribe({
      if (isMaskPopupVisible()) {
        updateMaskOperationView()
      }
    }, ErrorReporter.errorConsumer("", 149)))
  }

  override fun onUnbind() {
    compositeDisposable.dispose()
    super.onUnbind()
  }

  private fun applyNewMask(bean: MaskListHelper.MaskAdapterListBean) {
    // Paused so the keyframe read at currentTime is the one the new mask is written to.
    videoPlayer.pause()
    val mask = FadeCalculator.createDefault()

    val asset = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectTrackData) as TrackAsset?
        ?: return
    val frame = TimelineUtils.keyFrameAt(videoEditor.project(), videoPlayer.currentTime, asset)

    mask.setMaskType(MaskType.fromValue(bean.type))
    mask.setResourcePath(bean.resourcePath ?: "")
    mask.setMaskId(bean.id.toString())
    // Scale comes from the asset's first frame, so frames must be non-empty and that frame must
    // have a mask option, or first() or !! throws.
    mask.setScaleX(asset.frames.first().maskOption()!!.scaleX())
    mask.setScaleY(asset.frames.first().maskOption()!!.scaleY())
    val center = AudioAssetFactory.computePosition(videoEditor, videoPlayer, selectTrackData)
    val scale = computeMaskScale(frame)
    val startPoint = EditorMaskUtils.computeStartPoint(bean.type, maskContainer,
        TransformUtils.applyTransform(center, frame.assetTransform()!!), scale)
    val endPoint = EditorMaskUtils.computeEndPoint(bean.type, maskContainer,
        TransformUtils.applyTransform(center, frame.assetTransform()!!), scale)

    // Keeps the old mask's position and rotation so switching type does not move the mask.
    mask.transform()!!.setPositionX(frame.maskOption()!!.transform()!!.positionX())
    mask.transform()!!.setPositionY(frame.maskOption()!!.transform()!!.positionY())
    mask.transform()!!.setRotate(frame.maskOption()!!.transform()!!.rotate())
    // Ratio of the type's start to end point as a percentage: start x 50 and end x 200 give 25.0.
    mask.transform()!!.setScaleX(startPoint.x / endPoint.x * 100.0)
    mask.transform()!!.setScaleY(startPoint.y / endPoint.y * 100.0)

    // Shown before it is written, so the overlay appears even though the keyframe is stored
    // afterwards.
    showMaskOption(mask)
    KeyFrameWriter.writeMaskOption(videoEditor, mask, asset)
  }

  /**
   * The ratio of preview scale to asset scale, times 100. Example: previewScale 0.5 and asset
   * scaleX 2 give 0.25, or 25. In the audio branch that ratio is divided by songScale, so with
   * songScale 0.5 the result is 50. findClip must find a clip there, or !! throws.
   */
  private fun computeMaskScale(frame: PropertyKeyFrame): Float {
    val scale = if (!AudioAssetFactory.isAudioTrack(selectTrackData)) {
      (previewScale / frame.assetTransform()!!.scaleX()).toFloat()
    } else {
      val audioAsset = EditorTrackHelper.findClip(videoEditor, videoPlayer)!!
      val songScale = AssetScaleCalculator.computeScale(audioAsset, videoEditor.project())
      (previewScale / frame.assetTransform()!!.scaleX()).toFloat() / songScale
    }
    return scale * 100
  }

  private fun showMaskOption(maskOption: MaskOption?) {
    // Cleared first so no old overlay survives. On the early return the container stays empty, but
    // its visibility is left as it was.
    maskContainer.removeAllViews()
    if (maskOption == null || maskOption.maskType() == MaskType.NONE) {
      return
    }
    maskContainer.visibility = View.VISIBLE
    if (!AudioAssetFactory.isAudioTrack(selectTrackData)) {
      clampPlayerToKeyFrame()
    }
    val asset = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectTrackData) as TrackAsset?
        ?: return
    val frame = TimelineUtils.keyFrameAt(videoEditor.project(), videoPlayer.currentTime, asset)

    val center = AudioAssetFactory.computePosition(videoEditor, videoPlayer, selectTrackData)
    // Refreshed here before computeMaskScale reads it.
    previewScale = AssetScaleCalculator.computePreviewScale(playerView, videoEditor.project())
    val scale = computeMaskScale(frame)
    val audioStartTime = if (AudioAssetFactory.isAudioTrack(selectTrackData)) {
      (asset as Clip).rotation
    } else {
      0
    }

    EditorMaskUtils.showMaskPopupOperation(compositeDisposable, maskContainer, previewViewGroup,
        selectTrackData?.getType() ?: TrackType.VIDEOTRACK, TransformUtils.applyTransform(center, frame.assetTransform()!!),
        scale, maskOption, audioStartTime)
  }

  /**
   * A null popup state counts as hidden.
   */
  private fun isMaskPopupVisible(): Boolean {
    return if (editorActivityViewModel.popWindowState.value?.isShowing() == true &&
        editorActivityViewModel.popWindowState.value?.dialogType() == EditorDialogType.MASK) {
      true
    } else {
      false
    }
  }


  // Moves the playhead back inside the selected clip when it lies outside of it.
  private fun clampPlayerToKeyFrame() {
    if (AudioAssetFactory.isAssetActive(videoEditor, videoPlayer, selectTrackData)) {
      return
    }
    val asset = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectTrackData)
        ?: return

    // Example: range 2..5 with playhead 1 seeks to 2.05, and with playhead 6 it seeks to 4.95. If
    // neither bound is crossed, time stays 0.0 and the player goes to the start.
    var time = 0.0
    if (videoPlayer.currentTime < asset.displayRange.startTime) {
      time = asset.displayRange.startTime + 0.05
    }
    if (videoPlayer.currentTime > asset.displayRange.endTime) {
      time = asset.displayRange.endTime - 0.05
    }
    // A range ending before 0.05 would give a negative time, so it is raised to 0.
    time = if (time < 0) {
      0.0
    } else {
      time
    }
    // Player and editor are set to the same time, so later keyframe lookups by currentTime agree.
    videoPlayer.pause()
    videoPlayer.seekTo(time, PlayerAction.SEEKTO)
    videoEditor.setCurrentTime(time)
  }

  private fun updateMaskOperationView() {
    val isVisible = AudioAssetFactory.isAssetActive(videoEditor, videoPlayer, selectTrackData)

    // INVISIBLE rather than GONE keeps the container's layout while the playhead is outside the
    // clip.
    maskContainer.visibility = (if (isVisible) View.VISIBLE else View.INVISIBLE)
    if (isVisible) {
      val asset = AudioAssetFactory.findAsset(videoEditor, videoPlayer, selectTrackData) as TrackAsset?
          ?: return
      val frame = TimelineUtils.keyFrameAt(videoEditor.project(), videoPlayer.currentTime, asset)

      val center = AudioAssetFactory.computePosition(videoEditor, videoPlayer, selectTrackData)
      val scale = computeMaskScale(frame)
      val audioStartTime = if (AudioAssetFactory.isAudioTrack(selectTrackData)) {
        (asset as Clip).rotation
      } else {
        0
      }

      val newProperty = EditorMaskUtils.createMaskOperation(
          selectTrackData?.getType() ?: TrackType.VIDEOTRACK,
          maskContainer, previewViewGroup, frame.maskOption()!!, TransformUtils.applyTransform(center, frame.assetTransform()!!),
          scale, audioStartTime)
      // Marks this provider's output as programmatic, so the gesture subscriber does not write it
      // back as an edit.
      newProperty.setFromUser(false)

      // The provider returns this same object on every call until the next update replaces it.
      MaskOperationView.setCurrentProvider {
        newProperty
      }
    }

  }
}
