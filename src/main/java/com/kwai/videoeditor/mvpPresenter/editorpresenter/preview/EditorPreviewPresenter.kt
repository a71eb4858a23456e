/*
 * Routes touches on the preview layout to a hit test and turns the hit into a track selection on
 * the shared EditorActivityViewModel. setupListeners registers this object as the layout's
 * GestureCallback, so the layout drives onTouchEvent, onCancel and onFinish. It also copies the
 * view model's current selection into selectedTrackId, which the hit test receives. onTouchEvent
 * checks the pop window state, then maps a touched sticker, text or clip to a bottom tab and a
 * TrackType before publishing the selection.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.preview

import android.view.MotionEvent
import android.view.WindowManager
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AbTestConfig
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.GestureCallback
import unnamed.PreviewScaleHelper
import unnamed.PreviewTipsManager
import unnamed.StickerEffect
import unnamed.TextTrackItem
import unnamed.TouchHitTester

/**
 * 视频/图片预览的触摸交互
 * 点选贴纸、文字和画中画 Clip
 * 手势离开回调
 * 操作提示的显示与隐藏
 */
class EditorPreviewPresenter : BasePresenter(), GestureCallback {

    @BindView(R.id.preview_operation_view_container)
    lateinit var previewContainer: EditorPreviewLayout

    @BindView(R.id.edit_playerview)
    lateinit var playerPreview: PreviewTextureView

    @BindView(R.id.axis_time_view)
    lateinit var timeline: NewTimeAxisView

    private lateinit var editorActivityViewModel: EditorActivityViewModel
    private lateinit var videoEditor: VideoEditor
    private lateinit var previewTipsManager: PreviewTipsManager
    private lateinit var videoPlayer: VideoPlayer
    private lateinit var textStickerViewModel: TextStickerViewModel

    /**
     * Follows selectTrackData through the observer below and is reset to null on unselect. It is
     * passed to the hit test together with the clamped playback time.
     */
    private var selectedTrackId: Long? = null
    private var selectedTrackType: TrackType? = null

    override fun onBind() {
        super.onBind()
        setupListeners()
    }

    private fun setupListeners() {
        // From here on, the layout's touch handling calls back into onTouchEvent, onCancel and
        // onFinish.
        previewContainer.setTouchListener(this)
        editorActivityViewModel.selectTrackData.observe(bindContext, Observer {
            if (it.isSelect) {
                selectedTrackId = it.id
                selectedTrackType = it.type
            } else {
                selectedTrackId = null
                selectedTrackType = null
            }
        })

        if (!AbTestConfig.isFullScreenDisabled()) {
            // The nested post calls defer the check until both views have been laid out and report
            // real heights. For example, a preview of 500 and a timeline of 480 give 500 < 528, so
            // the window goes full screen.
            playerPreview.post {
                timeline.post {
                    // 预览区域过小时隐藏状态栏
                    if (playerPreview.height < timeline.height * 1.1f) {
                        bindContext.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    }
                }
            }
        }
    }

    /**
     * 查找触点命中的对象.
     */
    private fun findTouchedItem(event: MotionEvent): Any? {
        val timeline = videoEditor.currentTimeline
        val scale = PreviewScaleHelper.calculateScale(playerPreview, timeline)
        return TouchHitTester.hitTest(
            previewContainer, timeline, event, scale,
            selectedTrackId, videoPlayer.clampedPlaybackTime
        )
    }

    override fun onCancel() {
        // Undoes what onFinish shows: the tip is hidden and the timeline stops highlighting the
        // track.
        previewTipsManager.hideTips(0)
        timeline.setIsNeedHighLightTrack(false)
    }

    override fun onFinish() {
        val state = editorActivityViewModel.popWindowState.value
        // A null pop window state counts as closed, so the tip and highlight appear whenever no
        // dialog is open.
        if (state?.isOpen != true) {
            previewTipsManager.showTips(R.string.preview_picture_select_track_tips)
            timeline.setIsNeedHighLightTrack(true)
        }
    }

    override fun onTouchEvent(ev: MotionEvent?) {
        val popWindowState = editorActivityViewModel.popWindowState.value
        // While the background dialog is open, every touch is ignored before any hit test runs.
        if (popWindowState?.isOpen == true && popWindowState.dialogType == EditorDialogType.BACKGROUND) {
            return
        }

        val touchItem = findTouchedItem(ev ?: return)
        // While the subtitle dialog is open, only text items may change the selection; stickers,
        // clips and empty hits all return here.
        if (popWindowState?.isOpen == true && popWindowState.dialogType == EditorDialogType.SUBTITLE) {
            if (touchItem !is TextTrackItem) {
                return
            }
        }

        // Tapping empty space drops the current selection, unless a main video track is selected,
        // which stays selected.
        if (touchItem == null) {
            if (editorActivityViewModel.selectTrackData.value?.isSelect == true) {
                if (editorActivityViewModel.selectTrackData.value?.type != TrackType.VIDEOTRACK) {
                    editorActivityViewModel.unSelectCurrentTrackData()
                }
            }
            return
        }

        // Each hit sets the bottom tab before the selection is published: 1 for stickers, 4 for
        // text and 0 for picture-in-picture clips.
        val typeID = if (touchItem is StickerEffect) {
            val id = touchItem.id
            editorActivityViewModel.setBottomTabPos(1)
            Pair(id, TrackType.STICKER)
        } else if (touchItem is TextTrackItem) {
            val id = touchItem.id
            editorActivityViewModel.setBottomTabPos(4)
            // Only the exact stickerType "sticker_type_text" counts as plain text; any other
            // value, including null, becomes a subtitle.
            Pair(id, if (touchItem.stickerType == "sticker_type_text") {
                TrackType.STICKER_TEXT
            } else {
                TrackType.STICKER_SUBTITLE
            })
        } else if (touchItem is Clip) {
            val id = touchItem.id
            editorActivityViewModel.setBottomTabPos(0)
            Pair(id, TrackType.PICTURE_IN_PICTURE)
        } else {
            // Any other hit type selects id 0 with UN_KNOWN and leaves the bottom tab unchanged.
            Pair(0L, TrackType.UN_KNOWN)
        }

        val (id, type) = typeID
        editorActivityViewModel.setSelectTrackData(id, type)
    }
}
