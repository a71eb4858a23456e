/*
 * Runs the fill-and-frame editing dialog with three tabs (crop, layout ratio, fill), only one
 * shown at a time. On bind it takes back presses, opens on the fill tab, prepares the editor and
 * saves a snapshot of the project. Done pushes an undo step and sends analytics when the editor
 * has changes. Cancel or back asks before dropping changes, which restores the snapshot. Every
 * closing path ends in dismissDialog, which stops taking back presses and closes the EditorDialog.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.background

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.PaddingAreaOptionsType
import unnamed.AnalyticsParams
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.ConfirmDialogFragment2
import unnamed.DensityUtils
import unnamed.EditorDialog
import unnamed.Segment

/**
 * 画面填充装饰条编辑界面
 *
 */
class BackgroundEditorDialogViewPresenter : BasePresenter(), BackPressListener {


    /**
     * 画面填充装饰边编辑界面
     */
    enum class ViewState {
        /**
         * 画面裁剪
         */
        ZOOM,
        /**
         * 版式
         */
        SCALE_RATIO,
        /**
         * 画面填充
         */
        VIDEO_BACKGROUND
    }

    @BindView(R.id.zoom_tab_view_title)
    lateinit var tabTitleView: View

    @BindView(R.id.zoom_view)
    lateinit var zoomView: View

    @BindView(R.id.scale_ratio_view)
    lateinit var scaleRatioView: View

    @BindView(R.id.video_background_view_title)
    lateinit var videoBackgroundViewTitle: View

    @BindView(R.id.dialog_title)
    lateinit var dialogTitle: TextView

    @BindView(R.id.zoom_view_layout)
    lateinit var zoomViewLayout: View

    @BindView(R.id.video_background_layout)
    lateinit var videoBackgroundViewLayout: View

    @BindView(R.id.scale_ratio_view_layout)
    lateinit var scaleRatioViewLayout: View

    /**
     * Closed by dismissDialog, so it must be set before any done, cancel or back path runs.
     */
    lateinit var editorDialog: EditorDialog

    /**
     * A shared list: this presenter adds itself on bind and removes itself on unbind and on close.
     * Removing an entry that is already gone leaves the list unchanged.
     */
    lateinit var backPressListeners: ArrayList<BackPressListener>
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    /**
     * Holds the pinch and snap status strings sent on done; BackgroundViewPresenter resets them
     * before the dialog opens.
     */
    lateinit var videoBackgroundReport: EntityVideoBackgroundReport


    override fun onBind() {
        super.onBind()
        assert(context != null)
        // Removed again in onUnbind, so a dialog closed any way (a tap beside it too) no longer
        // takes back presses.
        backPressListeners.add(this)
        setViewState(ViewState.VIDEO_BACKGROUND)
        dialogTitle.setText(R.string.bg_fill_edit_title)
        videoEditor.prepare()
        // The project as the dialog opened, put back if the user drops the changes.
        videoEditor.saveSnapshot()
    }

    override fun onUnbind() {
        super.onUnbind()
        backPressListeners.remove(this)
    }

    /**
     * Each state shows exactly one of the three layouts and marks its tab selected. The other two
     * use GONE, so they take no layout space.
     */
    fun setViewState(viewState: ViewState) {
        when (viewState) {
            ViewState.ZOOM -> {
                setZoomVisible(true)
                setScaleRatioVisible(false)
                setVideoBackgroundVisible(false)
            }
            ViewState.SCALE_RATIO -> {
                setZoomVisible(false)
                setScaleRatioVisible(true)
                setVideoBackgroundVisible(false)
            }
            ViewState.VIDEO_BACKGROUND -> {
                setZoomVisible(false)
                setScaleRatioVisible(false)
                setVideoBackgroundVisible(true)
            }
        }
    }

    fun setZoomVisible(visible: Boolean) {
        zoomView.isSelected = visible
        zoomViewLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setScaleRatioVisible(visible: Boolean) {
        scaleRatioView.isSelected = visible
        scaleRatioViewLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setVideoBackgroundVisible(visible: Boolean) {
        videoBackgroundViewTitle.isSelected = visible
        videoBackgroundViewLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBackPressed(): Boolean {
        // Returns true even when a confirmation is shown instead of closing, so the back press is
        // consumed either way.
        onCancel()
        return true
    }

    @OnClick(R.id.zoom_view)
    fun onZoomClick(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        setViewState(ViewState.ZOOM)
    }

    @OnClick(R.id.scale_ratio_view)
    fun onScaleRatioClick(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        setViewState(ViewState.SCALE_RATIO)
    }

    @OnClick(R.id.video_background_view_title)
    fun onVideoBackgroundClick(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        setViewState(ViewState.VIDEO_BACKGROUND)
    }

    @OnClick(R.id.cancel_button)
    fun onCancel(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        onCancel()
    }

    @OnClick(R.id.done_button)
    fun onOk(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        // With no changes the dialog closes without an undo step or any report.
        if (videoEditor.hasChanges()) {
            // The undo label fills back_step_tips with the frame-adjust action name.
            editorActivityViewModel?.pushStep(activity.getString(R.string.back_step_tips, activity.getString(R.string.media_edit_frame_adjust_action_name)))
            // Runs before the dialog closes, so it reads the edited timeline and playback
            // position.
            reportBackgroundEdit()
        }
        dismissDialog()
    }

    fun dismissDialog() {
        backPressListeners.remove(this)
        editorDialog.dismiss()
    }

    fun onCancel() {
        // With pending changes, a confirmation is shown instead of closing. Its do-not-save button
        // runs saveAndClose, which drops them.
        if (videoEditor.hasChanges()) {
            val dialogFragment2 = ConfirmDialogFragment2()
            dialogFragment2.setTitle(context!!.getString(R.string.picture_background_not_save_title))
            dialogFragment2.setConfirmButton(context!!.getString(R.string.picture_background_not_save),
                    ConfirmDialogFragment2.ConfirmListener { _: ConfirmDialogFragment2, _: View -> saveAndClose() })
            // A null listener means this button only closes the confirmation, leaving the editor
            // open with its changes.
            dialogFragment2.setCancelButton(context!!.getString(R.string.all_cancel), null)
            // Uses the activity's framework fragment manager; the tag names this confirmation.
            dialogFragment2.show(activity.fragmentManager, "save_picture_background_confirm_tag")
        } else {
            dismissDialog()
        }
    }

    /**
     * Drops the changes: the project is put back as the dialog opened. The loading dialog is shown
     * just before the restore and dismissed right after it returns, before this dialog closes.
     */
    fun saveAndClose() {
        val timeline = videoEditor.timeline
        val dialog = DensityUtils.createLoadingDialog(null, activity)
        dialog.show()
        videoEditor.restoreSnapshot()
        dialog.dismiss()
        // Closes only after the restore returns, so the project is back to its opening state
        // first.
        dismissDialog()
    }


    /**
     * 视频处理完成后，数据上报。
     */
    fun reportBackgroundEdit() {
        val timeline = videoEditor.timeline
        // Only clips under the clamped playhead are looked at, and the first of them is the one
        // described.
        val playbackTime = videoPlayer.clampedPlaybackTime
        val segments = videoEditor.timeline.getSegmentsAt(playbackTime)
        if (segments == null || segments.isEmpty()) {
            //没有片段 不需要上报数据。
            return
        }
        val segment = segments[0]
        // A clip with track type none sends no events at all.
        if (segment.trackType == Segment.PlayerTrackType.none) {
            return
        }

        // One params map is reused, and it is cleared before each event so that keys do not carry
        // over.
        val map = AnalyticsParams.ParamsBuilder.createParams()

        // 是否对所有视频片段裹应用到该比例
        map.put("status", if (timeline.isScaleToAll) "1" else "2")
        Analytics.report("edit_ratio_finish_scale_all", map)
        // 是否进行二指缩放裁剪
        map.clear()
        // BackgroundViewPresenter sets this to "2" just before opening the dialog.
        map.put("status", videoBackgroundReport.scaleZoomBe)
        Analytics.report("edit_ratio_finish_scale_pinch", map)

        // 是否吸附编辑画面
        if (!videoBackgroundReport.scaleAdsorb.isNullOrEmpty()) {
            map.clear()
            map.put("status", videoBackgroundReport.scaleAdsorb)
            Analytics.report("edit_ratio_finish_scale_adsorb", map)
        }
        // 选中的画幅
        map.clear()
        // For example ratio43 sends "4:3". Origin, and any type not listed, sends "origin".
        map.put("status", when (timeline.scaleType) {
            Segment.PlayerTrackType.ratio916 -> "9:16"
            Segment.PlayerTrackType.ratio11 -> "1:1"
            Segment.PlayerTrackType.ratio169 -> "16:9"
            Segment.PlayerTrackType.ratio34 -> "3:4"
            Segment.PlayerTrackType.ratio43 -> "4:3"
            Segment.PlayerTrackType.ratio219 -> "21:9"
            else -> "origin"
        })
        Analytics.report("edit_ratio_switch", map)
        // 画面填充编辑
        map.clear()

        // With no padding options, no background event is sent.
        val paddingAreaOptions = segment.paddingAreaOptions
        paddingAreaOptions?.let {
            map.put("value", AnalyticsParams.ParamsBuilder.formatParamValue(it.type.value, segment))
            // Codes: Border is 1; Black and White are 2, with color 1 or 2; Image is 3, with a
            // photo code. Any other type sends only the value.
            if (it.type == PaddingAreaOptionsType.Border) {
                map.put("type", "1")
            } else if (it.type == PaddingAreaOptionsType.Black) {
                map.put("type", "2")
                map.put("color", "1")
            } else if (it.type == PaddingAreaOptionsType.White) {
                map.put("type", "2")
                map.put("color", "2")
            } else if (it.type == PaddingAreaOptionsType.Image) {
                map.put("type", "3")
                // Blur level 2 gives "2" and every other level gives "1". The image options and
                // their blur options must be present here.
                val photo = when (it.imageOptions!!.blurOptions!!.level.toInt()) {
                    2 -> "2"
                    else -> "1"
                }
                map.put("photo", photo)
            }
            Analytics.report("edit_ratio_finish_background", map)
        }
    }

}
