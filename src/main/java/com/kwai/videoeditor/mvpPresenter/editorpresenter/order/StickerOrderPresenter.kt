/*
 * Drives the layer-order panel for the selected track. When bound, it saves an editor checkpoint
 * and moves the track up, down, to the top or to the bottom among assets showing at the playback
 * time. Its four buttons are enabled only where a move is possible, and they refresh after each
 * click and each player seek. Confirm records an undo step if there are changes, and back press
 * offers to discard them by restoring the checkpoint.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.order

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.editors.ZOrderOperate
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.ClipTrack
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.Logger2
import unnamed.SelectTrackHelper
import unnamed.Track
import unnamed.TrackEventTracker
import unnamed.ZOrderUtils

/**
 * 层级调整面板
 */
class StickerOrderPresenter : BasePresenter(), BackPressListener {
    @BindView(R.id.z_order_up)
    lateinit var upOrder: View

    @BindView(R.id.z_order_top)
    lateinit var topOrder: View

    @BindView(R.id.z_order_down)
    lateinit var downOrder: View

    @BindView(R.id.z_order_bottom)
    lateinit var bottomOrder: View

    @BindView(R.id.title)
    lateinit var title: TextView

    lateinit var editorActivityViewModel: EditorActivityViewModel

    lateinit var backPressListeners: MutableList<BackPressListener>
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorDialog: EditorDialog
    lateinit var selectTrackData: SelectTrackData
    lateinit var videoEditor: VideoEditor

    override fun onBind() {
        super.onBind()
        backPressListeners.add(this)
        // The checkpoint is taken before any reordering, so onBackPressed can roll the project
        // back to this state.
        videoEditor.saveCheckpoint()
        val selectTrack = editorActivityViewModel.selectTrackData.value
        // Without a selected track the panel closes at once, skipping the close event, and neither
        // the seek observer nor the button state is set up.
        if (selectTrack == null) {
            editorDialog.dismiss()
            return
        }
        selectTrackData = selectTrack

        observePlayerActions()

        title.setText(R.string.editor_z_order)
        updateOrderButtons()
    }

    override fun onUnbind() {
        super.onUnbind()
        backPressListeners.remove(this)
    }


    fun dismissEditor() {
        trackEvent("layer_setting_close")
        editorDialog.dismiss()
    }

    fun observePlayerActions() {
        // Each seek can change which assets are on screen, so the button state is recomputed on
        // every seek event.
        addDisposable(videoPlayer.seekFlowable.subscribe(Consumer<PlayerAction> {
            updateOrderButtons()
        }, StickerOrderPresenter.CurrentTimeErrorHandler))
    }

    /**
     * After this handler runs, the seek stream has ended, so the buttons no longer refresh on
     * seek.
     */
    private object CurrentTimeErrorHandler : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            ErrorReporter.report("", 83, error)
            error.printStackTrace()
            Logger2.error("StickerOrderPresenter", "can't update current time state")
        }
    }

    fun updateOrderButtons() {
        // The track is looked up again on each call instead of cached. If it is missing, the panel
        // closes.
        val track = SelectTrackHelper.findSelectedTrack(videoEditor, videoPlayer, selectTrackData) as Track?
        if (track == null) {
            dismissEditor()
            return
        }
        // A clip track whose absolute range does not cover the playback time gets all four buttons
        // disabled. A null range skips this check.
        if (track is ClipTrack) {
            val trackWrapper = FadeCalculator.getAbsoluteRange(track.timeRange, track.bindTrackId, videoEditor.project)
            trackWrapper?.let {
                if (!it.contains(videoPlayer.clampedPlaybackTime)) {
                    upOrder.isEnabled = false
                    downOrder.isEnabled = false
                    topOrder.isEnabled = false
                    bottomOrder.isEnabled = false
                    return
                }
            }
        }

        val assetList = FadeCalculator.getAssetsAtTime(videoEditor.project, videoPlayer.clampedPlaybackTime)
        val index = track.layerIndex
        // Up and down compare against the first and last asset, so they rely on ascending
        // layerIndex order. For layers [1, 3, 5], index 3 enables both, index 5 disables up and
        // top, and index 1 disables down and bottom.
        if (assetList.isNotEmpty()) {
            upOrder.isEnabled = index < assetList.last().layerIndex
            downOrder.isEnabled = index > assetList.first().layerIndex
            topOrder.isEnabled = upOrder.isEnabled
            bottomOrder.isEnabled = downOrder.isEnabled
        } else {
            upOrder.isEnabled = false
            downOrder.isEnabled = false
            topOrder.isEnabled = false
            bottomOrder.isEnabled = false
        }
    }

    /**
     * Each click handler re-resolves the track, applies the move at the playback time, logs its
     * event and refreshes the buttons.
     */
    @OnClick(R.id.z_order_bottom)
    fun bottomOrder(view : View) {
        val track = SelectTrackHelper.findSelectedTrack(videoEditor, videoPlayer, selectTrackData) as Track?
        if (track == null) { dismissEditor(); return }
        ZOrderUtils.changeZOrder(videoEditor, track, ZOrderOperate.BOTTOM, videoPlayer.clampedPlaybackTime)
        trackEvent("layer_lowest_click")
        updateOrderButtons()
    }

    @OnClick(R.id.z_order_down)
    fun downOrder(view : View) {
        val track = SelectTrackHelper.findSelectedTrack(videoEditor, videoPlayer, selectTrackData) as Track?
        if (track == null) { dismissEditor(); return }
        ZOrderUtils.changeZOrder(videoEditor, track, ZOrderOperate.DOWN, videoPlayer.clampedPlaybackTime)
        trackEvent("layer_lower_click")
        updateOrderButtons()
    }

    @OnClick(R.id.z_order_up)
    fun upOrder(view : View) {
        val track = SelectTrackHelper.findSelectedTrack(videoEditor, videoPlayer, selectTrackData) as Track?
        if (track == null) { dismissEditor(); return }
        ZOrderUtils.changeZOrder(videoEditor, track, ZOrderOperate.UP, videoPlayer.clampedPlaybackTime)
        trackEvent("layer_higher_click")
        updateOrderButtons()
    }

    @OnClick(R.id.z_order_top)
    fun topOrder(view : View) {
        val track = SelectTrackHelper.findSelectedTrack(videoEditor, videoPlayer, selectTrackData) as Track?
        if (track == null) { dismissEditor(); return }
        ZOrderUtils.changeZOrder(videoEditor, track, ZOrderOperate.TOP, videoPlayer.clampedPlaybackTime)
        trackEvent("layer_highest_click")
        updateOrderButtons()
    }


    override fun onBackPressed(): Boolean {
        // With unsaved changes the user must confirm. The positive action restores the onBind
        // checkpoint behind a loading dialog, then closes the panel.
        if (videoEditor.hasChanges()) {
            val confirmDialog = ConfirmDialogFragment2()
            confirmDialog.setTitle(activity.getString(R.string.editor_z_order_not_save_title))
            confirmDialog.setPositiveButton(context!!.getString(R.string.picture_background_not_save),
                    ConfirmDialogFragment2.ConfirmListener { fragment, v ->
                val dialog = DensityUtils.createLoadingDialog(null, activity)
                dialog.show()
                videoEditor.hasChanges()
                videoEditor.restoreCheckpoint()
                dialog.dismiss()
                dismissEditor()
            })
            // Cancel has no listener, so the panel stays open with its changes.
            confirmDialog.setNegativeButton(context!!.getString(R.string.all_cancel), null)
            confirmDialog.showDialog(activity.fragmentManager, "StickerOrderPresenter")
        } else {
            dismissEditor()
        }
        // Returns true in both branches, so the back press is always consumed here.
        return true
    }

    @OnClick(R.id.confirm)
    fun onConfirm(v: View) {
        // A fast repeated tap is ignored, so the undo step is not pushed twice.
        if (ClickFilter.isFastDoubleClick(v)) return
        if (videoEditor.hasChanges()) {
            val stackName = activity.getString(R.string.back_step_tips, activity.getString(R.string.editor_z_order_adjust))
            // The step is pushed only when something changed. Either way the panel closes without
            // restoring the checkpoint.
            editorActivityViewModel.pushStep(stackName)
        }
        dismissEditor()
    }

    fun trackEvent(eventName: String) {
        // The parameters come from selectTrackData, which onBind must have assigned.
        Analytics.logEvent(eventName, TrackEventTracker.buildEventParams(selectTrackData))
    }


    companion object
}
