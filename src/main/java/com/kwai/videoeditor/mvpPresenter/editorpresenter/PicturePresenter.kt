/*
 * Lets the user edit the frame of the selected video clip directly on the preview. A
 * VideoOperateView overlay reports taps, drags and pinches, and this presenter turns them into
 * keyframe transform updates, fit-type toggles, an apply-to-all action and opening the background
 * dialog. The cached assetTransform is the gesture reference: it is re-read from the keyframe at
 * the clamped playback time when a move or scale starts, and each onMove or onScale computes its
 * result from that snapshot. The overlay exists only while a video track is selected or the
 * background dialog is showing. A Handler message fades out the apply-all control, and
 * showAllApply and postHideAllApply cancel any pending fade first.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.manager.observeOperationActions
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.AssetTransform
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customeditorview.VideoOperateView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.AnimationHelper
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.ClipSizeHelper
import unnamed.Consumer
import unnamed.EditorDialog
import unnamed.EditorTrackHelper
import unnamed.ErrorReporter
import unnamed.GuideLineHelper
import unnamed.KeyFrameComparator
import unnamed.KeyFrameWriter
import unnamed.Resolution
import unnamed.ToastUtils
import unnamed.TimelineUtils
import unnamed.TouchHelper
import unnamed.TransformHelper
import unnamed.VideoProject

/**
 * 图片优化功能相关 控制器
 */
class PicturePresenter : BasePresenter(), VideoOperateView.OperateListener {
    /**
     * Apply-to-all control. It is faded in while the user adjusts a clip, faded out later by the
     * handler's message, and hidden at once when the selection or dialog goes away.
     */
    @BindView(R.id.af0)
    lateinit var allApply: View

    /**
     * Fill-type toggle. Its icon flips with fillType, and after each editor operation it is
     * enabled only when the current keyframe's rotation is exactly 0.0.
     */
    @BindView(R.id.l_)
    lateinit var autoFitTextView: TextView

    @BindView(R.id.adh)
    lateinit var fillLayout: View

    /**
     * Parent layout that createOperateView adds the overlay to and removeOperateView takes it out
     * of.
     */
    @BindView(R.id.aui)
    lateinit var previewContainer: EditorPreviewLayout

    /**
     * Gesture overlay, null whenever it has been removed. The size computations then fall back to
     * 0 (display rect) or 100 (drag) for its width and height.
     */
    private var videoOperateView: VideoOperateView? = null
    /**
     * Serves only the hide message: any message fades allApply from alpha 1 to 0 over 200 ms and
     * then sets it GONE.
     */
    lateinit var handler: Handler
    /**
     * Snapshot of the current clip's keyframe transform taken at gesture start. Scale and drag
     * results are built from it, so repeated callbacks don't compound on the already written
     * keyframe.
     */
    private var assetTransform: AssetTransform? = null
    /**
     * Only picks which of the two toggle icons is shown, flipping between 0 and 1. The clip's own
     * fitType decides the actual fit.
     */
    private var fillType = 0
    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoPlayer: VideoPlayer
    lateinit var videoBackgroundReport: EntityVideoBackgroundReport

    /**
     * The handler is created before initListeners because the listeners and gestures call
     * showAllApply and postHideAllApply, which use this lateinit field.
     */
    override fun onBind() {
        super.onBind()

        handler = Handler(Handler.Callback {
            AnimationHelper.animateAlpha(allApply, 1f, 0f, 200, object : AnimationHelper.AnimationListener {
                override fun onAnimationEnd() {
                    allApply.visibility = View.GONE
                }
            })

            true
        })

        initListeners()
    }

    override fun onUnbind() {
        super.onUnbind()

        // Detaching the listener and dropping pending messages stops late gestures or a queued
        // fade from reaching views after unbind.
        videoOperateView?.setListener(null)

        handler.removeCallbacksAndMessages(null)
    }

    private fun createOperateView() {
        // Does nothing if an overlay already exists, so repeated selection or dialog events add
        // only one view.
        if (videoOperateView == null) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            videoOperateView = VideoOperateView(getActivity(), null)
            previewContainer.addView(videoOperateView!!, params)
            videoOperateView!!.setListener(this)
        }
    }

    /**
     * Hides apply-all straight away (delay 0) and shows the toast even when there is no current
     * clip or it is non-editable. Otherwise it copies the playhead keyframe's transform to all
     * clips with the current clip's fitType, or uses the default transform when the keyframe has
     * none.
     */
    private fun applyAdjustToAll() {
        postHideAllApply(0)
        ToastUtils.showToast(getContext()!!, getActivity().getString(R.string.media_edit_all_adjust_action_toast))

        val clip =
            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                ?: return
        if (clip.trackType === Clip.PlayerTrackType.nonEditableType) {
            return
        }
        assetTransform = TimelineUtils.getKeyFrame(
            videoEditor.videoProject,
            videoPlayer.getClampedPlaybackTime(),
            clip
        ).assetTransform

        KeyFrameWriter.applyTransformToAll(
            videoEditor,
            clip.fitType,
            assetTransform ?: TransformHelper.defaultTransform()
        )
    }

    private fun toggleFillType() {
        // The undo step is pushed before anything changes, so stepping back returns to the
        // previous fit.
        editorActivityViewModel.pushStep(
            getActivity().getString(
                R.string.back_step_tips,
                getActivity().getString(R.string.video_frame_scale)
            )
        )
        Analytics.logEvent("video_picture_fill_up")

        videoPlayer.pause()
        // The icon flips even if the code below then returns because there is no editable clip.
        if (fillType == 0) {
            fillType = 1
            autoFitTextView.setCompoundDrawablesWithIntrinsicBounds(
                getActivity().getDrawable(R.drawable.editor_fill_type_2),
                null, null, null
            )
        } else {
            fillType = 0
            autoFitTextView.setCompoundDrawablesWithIntrinsicBounds(
                getActivity().getDrawable(R.drawable.editor_fill_type_1),
                null, null, null
            )
        }

        val clip =
            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                ?: return
        if (clip.trackType === Clip.PlayerTrackType.nonEditableType) {
            return
        }
        // Clip fitType 1 becomes 2 and any other value becomes 1; for example 0 becomes 1 and 2
        // becomes 1.
        if (clip.fitType == 1) {
            videoEditor.setFitType(clip.id, 2)
        } else {
            videoEditor.setFitType(clip.id, 1)
        }

        showAllApply()
        postHideAllApply(1500)

        // Re-reads the snapshot because the fit change alters the keyframe the next gesture should
        // start from.
        refreshTransform()
    }

    /**
     * Takes the snapshot from the current clip's keyframe at the clamped playback time. With no
     * current clip it returns early and the previous snapshot stays.
     */
    fun refreshTransform() {
        val clip =
            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                ?: return
        assetTransform = TimelineUtils.getKeyFrame(
            videoEditor.videoProject,
            videoPlayer.getClampedPlaybackTime(),
            clip
        )
            .assetTransform
        videoPlayer.getAssetLayoutInfos()
    }

    private fun initListeners() {
        // Every ratio value pushed by the view model is applied through applyVideoRatio.
        editorActivityViewModel.videoScaleType.observe(getActivity(), Observer { integer ->
            applyVideoRatio(integer)
        })

        autoFitTextView.setOnClickListener(View.OnClickListener {
            toggleFillType()
        })

        videoEditor.setDataObserveEnabled(false)

        // 是否应用全局操作
        allApply.setOnClickListener(View.OnClickListener {
            editorActivityViewModel.pushStep(
                getActivity().getString(
                    R.string.back_step_tips,
                    getActivity().getString(R.string.preview_picture_zoom_apply_all)
                )
            )
            Analytics.logEvent("video_picture_scale_all")
            applyAdjustToAll()
        })

        fillLayout.visibility = View.VISIBLE

        // The overlay and toggle are shown only when a track is selected and it is a video track.
        // Any other selection removes the overlay and hides both controls.
        editorActivityViewModel.selectTrackData.observe(getActivity(), Observer { selectTrackData ->
            if (!selectTrackData.isSelect || selectTrackData.type != TrackType.VIDEOTRACK) {
                removeOperateView()
                autoFitTextView.visibility = View.GONE
                allApply.visibility = View.GONE
            } else {
                createOperateView()
                autoFitTextView.visibility = View.VISIBLE
            }
        })

        // Only the BACKGROUND dialog is handled: while it shows, the overlay is available, and
        // when it closes, the overlay is removed. Other dialog types are ignored.
        editorActivityViewModel.popWindowState.observe(getActivity(), Observer { t ->
            if (t.dialogType === EditorDialogType.BACKGROUND) {
                if (t.isShowing) {
                    createOperateView()
                    autoFitTextView.visibility = View.VISIBLE
                } else {
                    removeOperateView()
                    autoFitTextView.visibility = View.GONE
                    allApply.visibility = View.GONE
                }
            }
        })

        // After every editor operation the toggle's enabled state is recomputed from the playhead
        // keyframe's rotation. Stream errors go to ErrorLogger.
        addDisposable(
            videoEditor.observeOperationActions().subscribe(
                object : Consumer<VideoEditor.OperationAction> {
                    @Throws(Exception::class)
                    override fun accept(operationAction: VideoEditor.OperationAction) {
                        val clip =
                            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                                ?: return

                        autoFitTextView.isEnabled =
                            (TimelineUtils.getKeyFrame(
                                videoEditor.videoProject,
                                videoPlayer.getClampedPlaybackTime(),
                                clip
                            )
                                .assetTransform!!.rotation == 0.0)
                    }
                },
                ErrorLogger.instance
            )
        )
    }

    /**
     * Clearing the field lets the next createOperateView build a fresh overlay.
     */
    private fun removeOperateView() {
        previewContainer.removeView(videoOperateView)
        videoOperateView = null
    }

    /**
     * Snapshot at pinch start; onScale multiplies against it.
     */
    override fun onScaleStart(f: Float) {
        refreshTransform()
    }

    /**
     * Pushes one undo step per completed drag, not per move event. If the project has a trailer,
     * the result is also copied to all clips.
     */
    override fun onMoveEnd(f: Float, f1: Float) {
        editorActivityViewModel.pushStep(
            getActivity().getString(
                R.string.back_step_tips,
                getActivity().getString(R.string.video_frame_move)
            )
        )
        Analytics.logEvent("video_picture_move")

        if (videoEditor.videoProject.isTrailerPresent()) {
            applyAdjustToAll()
        }
        videoBackgroundReport.scaleZoomBe = "1"
        postHideAllApply(1500)
    }

    /**
     * Snapshot at drag start; onMove offsets from it.
     */
    override fun onMoveStart(f: Float, f1: Float) {
        refreshTransform()
    }

    /**
     * Taps are ignored while any popup is showing. A tap outside the clip's displayed rectangle
     * opens the background dialog; a tap inside shows apply-all for 1.5 s.
     */
    override fun onClick(motionEvent: MotionEvent) {
        val viewModel = editorActivityViewModel.popWindowState.value
        if (viewModel != null && viewModel.isShowing) {
            return
        }

        videoPlayer.pause()
        refreshTransform()

        val clip =
            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                ?: return
        if (clip.trackType === Clip.PlayerTrackType.nonEditableType) {
            return
        }
        if (assetTransform == null) {
            return
        }
        val rect = computeDisplayRect(
            videoEditor.videoProject,
            clip,
            assetTransform!!
        )
        if (rect != null) {
            // Rotation 0.0 is passed because computeDisplayRect already returns the axis-aligned
            // bounds of the rotated clip.
            val flag = TouchHelper.isTouchInside(
                motionEvent,
                rect.width().toDouble(),
                rect.height().toDouble(),
                0.0,
                rect.centerX().toDouble(),
                rect.centerY().toDouble()
            )
            if (!flag) {
                EditorDialog.newInstance(
                    getContext()!!,
                    getInjectedObjects(),
                    editorActivityViewModel,
                    EditorDialogType.BACKGROUND
                )
                    .show(getActivity())
                Analytics.logEvent("video_picture_background_click")
                return
            }
            showAllApply()
            postHideAllApply(1500)
        }
    }

    /**
     * Pushes one undo step per pinch and logs a factor above 1 as expand; any other factor,
     * including exactly 1, is logged as shrink.
     */
    override fun onScaleEnd(f: Float) {
        editorActivityViewModel.pushStep(
            getActivity().getString(
                R.string.back_step_tips,
                getActivity().getString(R.string.video_frame_scale)
            )
        )
        Analytics.logEvent(
            "video_picture_scale", AnalyticsParams.create(
                Pair.create<String, String>(
                    "scale_type", if (f > 1) "expand" else "shrink"
                )
            )
        )

        if (videoEditor.videoProject.isTrailerPresent()) {
            applyAdjustToAll()
        }
        videoBackgroundReport.scaleZoomBe = "1"
        postHideAllApply(1500)
    }

    /**
     * Apply-all is revealed even when the overlay is missing or hidden, but the transform is only
     * changed while the overlay is visible.
     */
    override fun onMove(f: Float, f1: Float) {
        showAllApply()
        if (videoOperateView == null || videoOperateView!!.visibility != View.VISIBLE) {
            return
        }

        videoPlayer.pause()

        val clip =
            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                ?: return
        if (clip.trackType === Clip.PlayerTrackType.nonEditableType) {
            return
        }
        if (assetTransform == null) {
            return
        }

        // Builds the dragged position, with snapping applied, from the gesture-start snapshot.
        val transform = computeDraggedTransform(clip, assetTransform!!, f, f1)

        val rect = computeDisplayRect(
            videoEditor.videoProject,
            clip,
            transform
        )
        if (rect != null) {
            if (videoOperateView != null) {
                videoOperateView!!.setDisplayRect(rect)
            }

            val time = videoPlayer.getClampedPlaybackTime()
            val oldFrame = TimelineUtils.getKeyFrame(
                videoEditor.videoProject,
                time,
                clip
            )

            val newFrame = oldFrame.clone()
            newFrame.assetTransform = transform.clone()
            // A keyframe is written only when the new frame differs from the one at the playhead.
            // The selected keyframe is passed on to the writer.
            if (!KeyFrameComparator.isSame(oldFrame, newFrame)) {
                KeyFrameWriter.updateKeyFrame(
                    videoEditor,
                    clip,
                    newFrame,
                    editorActivityViewModel.selectedKeyFrame.value,
                    true
                )
            }
        }
    }

    /**
     * The factor is applied to the snapshot's scale, not the current one. Example: snapshot scaleX
     * 100 and f = 1.2 give 120. With no snapshot, the cloned keyframe's scale is left as it was.
     */
    override fun onScale(f: Float) {
        showAllApply()
        if (videoOperateView == null || videoOperateView!!.visibility != View.VISIBLE) {
            return
        }

        videoPlayer.pause()

        val clip =
            EditorTrackHelper.getCurrentClip(videoEditor, videoPlayer)
                ?: return
        if (clip.trackType === Clip.PlayerTrackType.nonEditableType) {
            return
        }

        val time = videoPlayer.getClampedPlaybackTime()
        val oldFrame = TimelineUtils.getKeyFrame(
            videoEditor.videoProject,
            time,
            clip
        )
        val newFrame = oldFrame.clone()
        val transform = newFrame.assetTransform!!

        if (assetTransform != null) {
            transform.scaleX = f.toDouble() * assetTransform!!.scaleX
            transform.scaleY = f.toDouble() * assetTransform!!.scaleY
        }

        val rect = computeDisplayRect(
            videoEditor.videoProject,
            clip,
            transform
        )
        if (rect != null) {
            videoOperateView?.setDisplayRect(rect)

            if (!KeyFrameComparator.isSame(oldFrame, newFrame)) {
                KeyFrameWriter.updateKeyFrame(
                    videoEditor,
                    clip,
                    newFrame,
                    editorActivityViewModel.selectedKeyFrame.value,
                    true
                )
            }
        }
    }

    /**
     * 切换视频比例
     */
    private fun applyVideoRatio(type: Int) {
        // Changes the project aspect ratio, resets the cover asset to centre (50, 50) at scale 1,
        // and publishes the new project width and height to the UI.
        videoPlayer.pause()

        videoEditor.setVideoScaleType(type)

        val coverAssetTransform = videoEditor.videoProject.coverAsset
        if (coverAssetTransform != null) {
            coverAssetTransform.setPosition(50.0, 50.0)
            coverAssetTransform.setScale(1.0f, 1.0f)
        }

        // 提交ui层 视频分辨率更改动作
        editorActivityViewModel.videoResolution.value =
                Resolution(
                    videoEditor.videoProject.getWidth(),
                    videoEditor.videoProject.getHeight()
                )

        // Assigning this LiveData notifies its observers so subtitles and stickers can react to
        // the new size.
        editorActivityViewModel.subtitleStickerAssetUpdate.value = ""

        // Type codes not listed below are logged as "origin".
        var ratio = "origin"
        if (type == Clip.PlayerTrackType.ratioOrigin) {
            ratio = "origin"
        } else if (type == Clip.PlayerTrackType.ratio9To16) {
            ratio = "9:16"
        } else if (type == Clip.PlayerTrackType.ratio1To1) {
            ratio = "1:1"
        } else if (type == Clip.PlayerTrackType.ratio16To9) {
            ratio = "16:9"
        } else if (type == Clip.PlayerTrackType.ratio3To4) {
            ratio = "3:4"
        } else if (type == Clip.PlayerTrackType.ratio4To3) {
            ratio = "4:3"
        } else if (type == Clip.PlayerTrackType.ratio21To9) {
            ratio = "21:9"
        }

        Analytics.logEvent(
            "edit_ratio_switch", AnalyticsParams
                .create(Pair.create<String, String>("ratio", ratio))
        )
    }

    /**
     * 计算 绘制显示框 四角的坐标
     * @param assetTransform 资源的矩阵变换
     */
    fun computeDisplayRect(
        videoProject: VideoProject,
        clip: Clip,
        assetTransform: AssetTransform
    ): Rect {
        // 获取缩放比例尺寸
        val videoW = videoProject.getWidth()
        // Fits the clip into the overlay: fitType 2 fills the overlay and may overflow, any other
        // fitType fits inside it. Example: a 1920x1080 clip in a 1080x1920 project with a 540x960
        // overlay is wider, so fitType 2 gives 1706x960 and other fits give 540x303 (integer
        // division).
        val videoH = videoProject.getHeight()

        val size = ClipSizeHelper.getClipSize(clip)
        val clipW = size.getWidth()
        val clipH = size.getHeight()

        val containerW = videoOperateView?.width ?: 0
        val containerH = videoOperateView?.height ?: 0
        val displayW: Int
        val displayH: Int
        if (clipW.toFloat() / clipH > videoW.toFloat() / videoH) {
            if (clip.fitType == 2) {
                displayW = clipW * containerH / clipH
                displayH = containerH
            } else {
                displayH = clipH * containerW / clipW
                displayW = containerW
            }
        } else if (clip.fitType != 2) {
            displayW = clipW * containerH / clipH
            displayH = containerH
        } else {
            displayH = clipH * containerW / clipW
            displayW = containerW
        }

        // 根据视频的 FitType 获取尺寸
        val halfWidth = displayW * assetTransform.scaleX / 100 / 2
        val halfHeight = displayH * assetTransform.scaleY / 100 / 2
        val centerX = containerW * assetTransform.positionX / 100
        val centerY = containerH * assetTransform.positionY / 100

        // Corners are truncated to whole pixels before the rotation is applied.
        val left = (centerX - halfWidth).toInt().toFloat()
        val top = (centerY - halfHeight).toInt().toFloat()
        val right = (centerX + halfWidth).toInt().toFloat()
        val bottom = (centerY + halfHeight).toInt().toFloat()

        // Rotating about the centre and then mapping gives the axis-aligned bounding box of the
        // rotated rectangle; at 90° the width and height swap.
        val matrix = Matrix()
        matrix.setRotate(
            assetTransform.rotation.toFloat(),
            (left + right) / 2.0f,
            (top + bottom) / 2.0f
        )
        val showRect = RectF(left, top, right, bottom)
        matrix.mapRect(showRect)

        return Rect(
            showRect.left.toInt(),
            showRect.top.toInt(),
            showRect.right.toInt(),
            showRect.bottom.toInt()
        )
    }

    /**
     * Converts the drag from pixels into percentage units of the overlay size. Example: dx 27 on a
     * 540-wide overlay moves the centre by 5 units.
     */
    fun computeDraggedTransform(
        clip: Clip, oldTransform: AssetTransform,
        dx: Float, dy: Float
    ): AssetTransform {
        val newTransform = assetTransform!!.clone()
        // 偏移不超过3，就吸附到原点
        var centerX = oldTransform.positionX
        var centerY = oldTransform.positionY

        // 获取显示的尺寸
        val displayWidth =
            if (videoOperateView != null) videoOperateView!!.width else 100
        val displayHeight =
            if (videoOperateView != null) videoOperateView!!.height else 100
        val offsetX = dx / displayWidth * 100.0
        val offsetY = dy / displayHeight * 100.0
        centerX += offsetX
        centerY += offsetY
        var isAdsorbedX = false
        var isAdsorbedY = false
        // A centre within 3 units of 50 snaps to 50; for example 52.5 becomes 50 and marks that
        // axis as snapped.
        if (Math.abs(centerX - 50) < 3) {
            centerX = 50.0
            isAdsorbedX = true
        }
        if (Math.abs(centerY - 50) < 3) {
            centerY = 50.0
            isAdsorbedY = true
        }

        // Tells the overlay which axes snapped to the centre.
        videoOperateView?.setAdsorbState(isAdsorbedX, isAdsorbedY)

        // 如果不重合于中心点，判断是否重合于网格线
        if (!isAdsorbedX || !isAdsorbedY) {
            // 获取Clip的网格线路径
            val rect = GuideLineHelper.getGuideLineRect(clip, videoEditor.videoProject)
            val left = rect.left.toDouble()
            val top = rect.top.toDouble()
            val right = rect.right.toDouble()
            val bottom = rect.bottom.toDouble()

            // Guide lines are checked in the order left, right, top, bottom, and only the first
            // one within 3 units snaps. So at most one guide snap happens per call, and
            // scaleAdsorb records "2" for a vertical line, "1" for a horizontal one and "" for
            // none.
            if (Math.abs(centerX - left) < 3) {
                centerX = left
                videoBackgroundReport.scaleAdsorb = "2"
            } else if (Math.abs(centerX - right) < 3) {
                centerX = right
                videoBackgroundReport.scaleAdsorb = "2"
            } else if (Math.abs(centerY - top) < 3) {
                centerY = top
                videoBackgroundReport.scaleAdsorb = "1"
            } else if (Math.abs(centerY - bottom) < 3) {
                centerY = bottom
                videoBackgroundReport.scaleAdsorb = "1"
            } else {
                videoBackgroundReport.scaleAdsorb = ""
            }
        }

        newTransform.positionX = centerX
        newTransform.positionY = centerY
        return newTransform
    }

    /**
     * 显示应用全部的遮罩
     */
    fun showAllApply() {
        // Cancels any pending hide. The fade-in starts only from GONE, so repeated calls during a
        // gesture don't restart the animation.
        handler.removeCallbacksAndMessages(null)
        if (allApply.visibility == View.GONE) {

            allApply.visibility = View.VISIBLE
            AnimationHelper.animateAlpha(allApply, 0f, 1f, 200)
        }
    }

    /**
     * Replaces any pending hide with a new one; a delay of 0 fades on the next message-loop pass.
     */
    fun postHideAllApply(delayTime: Long) {
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(0, delayTime)
    }

    /**
     * Reports errors from the editor operation stream. One shared instance serves all
     * subscriptions.
     */
    private class ErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            ErrorReporter.report("", 157, throwable)
        }

        companion object {
            val instance = ErrorLogger()
        }
    }

    companion object
}
