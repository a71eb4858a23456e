/*
 * Drives the editor's main-track menu: it shows or hides the crop and mask entries depending on
 * device support, passes media inserted through the view model to a child track presenter, and
 * turns menu taps into dialogs, picker launches or track edits. The child presenter is created and
 * attached in onCreate, before onBind and any click handler use it, and it is released in
 * onUnbind. While bound, the presenter sits in the shared activity-result listener list, so that
 * replace-picker results with request code 113 reach handleReplaceResult.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.app.Activity
import android.content.Intent
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.utils.NewTipsBean
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.manager.CropReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.NewTipsView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.ActivityResultListener
import unnamed.Analytics
import unnamed.AppInfoManager
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog
import unnamed.EditorVideoTrackPresenter
import unnamed.ExtraInfo
import unnamed.NumberParser
import unnamed.ReportParams
import unnamed.ToastUtils
import unnamed.ViewClickGuard

class EditorPresenter : BasePresenter(), ActivityResultListener {

    @BindView(R.id.a60)
    lateinit var menuCropLayout: RelativeLayout

    @BindView(R.id.nr)
    lateinit var menuMaskLayout: RelativeLayout

    @BindView(R.id.b45)
    lateinit var trackEffectBtnLayout: RelativeLayout

    /**
     * Created in onBind and anchored to the crop entry. It stays null before binding, so every use
     * goes through a safe call.
     */
    var newTipsView: NewTipsView? = null

    lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var editorLogicProcessor: EditorVideoTrackPresenter
    /**
     * Shared list supplied from outside. This presenter adds itself in onBind and removes itself
     * in onUnbind.
     */
    lateinit var activityResultListeners: MutableList<ActivityResultListener>

    override fun onCreate() {
        super.onCreate()
        // Must exist before onBind, whose observer and the click handlers call it directly.
        editorLogicProcessor = EditorVideoTrackPresenter(getActivity())
        attachPresenter(editorLogicProcessor)
    }

    override fun onBind() {
        super.onBind()
        // Observed with the activity as lifecycle owner. A null emission is skipped, and each
        // non-null list is handed to addTracks in full.
        editorActivityViewModel.insertPicVideo.observe(getActivity(), Observer<List<Media>> {
            it?.apply {
                editorLogicProcessor.addTracks(this)
            }
        })

        if (AppInfoManager.isCropSupported()) {
            menuCropLayout.visibility = View.VISIBLE
        } else {
            menuCropLayout.visibility = View.GONE
        }

        if (AppInfoManager.isMaskSupported()) {
            menuMaskLayout.visibility = View.VISIBLE
        } else {
            menuMaskLayout.visibility = View.GONE
        }

        // Registration lets onActivityResult receive picker results. It is undone in onUnbind.
        activityResultListeners.add(this)

        newTipsView = NewTipsView(getActivity(), NewTipsBean.KEY_CROP_MENU.key, NewTipsView.TipType.TYPE_BRAND)
        newTipsView?.anchorTo(menuCropLayout, 10, 25)

    }

    override fun onUnbind() {
        super.onUnbind()
        editorLogicProcessor.release()
        activityResultListeners.remove(this)
    }

    /**
     * Playback is paused before the step is popped, so the restored state is not applied while the
     * player is running.
     */
    fun undo() {
        videoPlayer.pause()
        editorActivityViewModel.popStep()
        Analytics.reportEvent("edit_undo_click")
    }

    @OnClick
    fun clickMenuCrop(v: View) {
        // The guard runs before pausing, so a rejected fast tap leaves playback untouched.
        // clickMask and clickTrackAnimation pause first and check afterwards.
        if (ViewClickGuard.isFastClick(v))
            return
        videoPlayer.pause()

        CropReporter.report(CropReporter.Type.VIDEO)

        EditorDialog.builder.create(context!!, getDialogArgs(), editorActivityViewModel, EditorDialogType.CROP).show(getActivity())

        // The crop tip is dismissed only once the crop dialog has actually been opened.
        newTipsView?.dismiss(menuCropLayout)
    }

    @OnClick
    fun clickMenuReback(v: View) {
        editorLogicProcessor.toggleReverse()
    }

    @OnClick
    fun clickPicInPic(v: View) {
        if (ClickFilter.isFastClick(v))
            return
        val project = videoEditor.project
        // Counts the overlay tracks at the clamped playhead time. At six or more, only a toast is
        // shown. Otherwise the picker opens only when the context is an Activity, and in any other
        // case the tap does nothing.
        if (project.getOverlayTracksAt(videoPlayer.clampedPlaybackTime).size >= 6) {
            ToastUtils.show(getActivity(), getActivity().getString(R.string.sub_video_track_number_tips))
        } else if (context is Activity) {
            videoPlayer.pause()

            StartCreateActivity.launcher.launchWithParams(context as Activity, true, 0, 112, "pic_in_pic_picker")

            Analytics.reportEvent("edit_pip_click")
        }
    }

    @OnClick
    fun clickMenuFreeze(v: View) {
        videoPlayer.pause()
        editorLogicProcessor.freezeCurrentClip()
    }

    @OnClick
    fun clickMenuCopy(v: View) {
        videoPlayer.pause()
        editorLogicProcessor.copyTrack()
    }

    @OnClick
    fun clickMenuSplit(v: View) {
        editorLogicProcessor.splitTrack()
    }

    @OnClick
    fun clickMenuReplace(v: View) {
        videoPlayer.pause()
        val project = videoEditor.project
        val clip = project.getClipsAt(videoPlayer.clampedPlaybackTime).firstOrNull()
        // With no clip under the playhead, nothing is launched or reported.
        if (clip == null) return
        clip.timeRange?.let {
            // Passes the clip's duration, not its end time. For a range from 2.0 to 5.5, the
            // picker receives 3.5. A clip with no time range does nothing.
            val end = it.end - it.start
            StartCreateActivity.launcher.launchWithDuration(getActivity(), end, 113, "edit_replace")
            Analytics.reportEventWithParams("edit_replace_click", ReportParams.of(Pair("from", "1")))
        }
    }

    @OnClick
    fun clickMask(v: View) {
        videoPlayer.pause()
        if (ClickFilter.isFastClick(v))
            return
        EditorDialog.builder.create(context!!, getDialogArgs(), editorActivityViewModel, EditorDialogType.MASK, ExtraInfo().apply { put("from", "edit_menu") }).show(getActivity())
    }

    @OnClick
    fun clickTrackAnimation(v: View) {
        videoPlayer.pause()
        if (ClickFilter.isFastClick(v))
            return
        EditorDialog.builder.create(context!!, getDialogArgs(), editorActivityViewModel, EditorDialogType.TRACK_EFFECT, ExtraInfo().apply {
            put("trackType", TrackType.VIDEOTRACK)
        }).show(getActivity())
    }

    @OnClick
    fun clickMenuBackStep() {
        undo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only request code 113 is claimed. Every other code returns false and is left for the
        // other listeners.
        return when (requestCode) {
            113 -> {
                handleReplaceResult(data)
                true
            }
            else -> false
        }
    }

    fun handleReplaceResult(data: Intent?) : Boolean {

        data?.run {
            val path = getStringExtra("image_path")
            val timeStampStr = getStringExtra("timestamp")
            // A missing timestamp extra falls back to 0.0. The path is passed on even when it is
            // null.
            val timestamp = timeStampStr?.let { NumberParser.parseDouble(it) } ?: 0.0

            editorLogicProcessor.replaceTrackMedia(path, timestamp)
        } ?: run {
            val selectTrackData: SelectTrackData? = editorActivityViewModel.selectTrackData.value
            if (selectTrackData?.isSelect == true && selectTrackData.type == TrackType.PICTURE_IN_PICTURE) {
                Analytics.reportEventWithParams("edit_replace_cancel", ReportParams.of(Pair("from", "2")))
            } else {
                Analytics.reportEventWithParams("edit_replace_cancel", ReportParams.of(Pair("from", "1")))
            }
        }

        // Returns true whether or not data was present.
        return true
    }

    companion object
}
