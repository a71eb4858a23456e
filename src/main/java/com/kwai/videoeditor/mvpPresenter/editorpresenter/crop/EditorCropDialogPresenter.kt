/*
 * Runs the crop dialog for the clip selected in the editor. On bind it pauses playback, resolves
 * the selection as a Clip, builds a CropConfig and a starting CropInfo from the clip's size and
 * crop options, and opens a CropEditor preview. The editor's own callback and the save button both
 * lead to saveCrop, which writes the result to the clip, refreshes its track and pushes an undo
 * step. Close, back and save all end by dismissing the dialog, and unbind releases the editor.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.crop

import android.view.View
import android.widget.FrameLayout

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.CropReporter
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.support.crop.CropConfig
import com.kwai.videoeditor.support.crop.CropEditor

import unnamed.AudioAssetFactory
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.Clip
import unnamed.CropInfo
import unnamed.CropModule
import unnamed.EditorDialog

/**
 * The CROP dialog: the selected clip (main track or picture-in-picture) is shown alone in the crop
 * preview; saving writes the chosen crop to the clip as its crop options, closing drops it.
 */
class EditorCropDialogPresenter : BasePresenter(), CropModule, BackPressListener {
    @JvmField
    var cropContainer: FrameLayout? = null

    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var editorDialog: EditorDialog
    lateinit var mBackPressListeners: ArrayList<BackPressListener>

    /**
     * Both are set in onBind only when a Clip, an activity and a root view exist; saveCrop returns
     * early while either is null.
     */
    private var cropEditor: CropEditor? = null
    private var clip: Clip? = null

    override fun onBind() {
        super.onBind()
        // Registered so that onBackPressed closes this dialog; onUnbind removes it again.
        mBackPressListeners.add(this)
        videoPlayer.pause()
        val selection = editorActivityViewModel.selectTrackData.value
        val clip = AudioAssetFactory.getSelectedAsset(videoEditor, videoPlayer, selection) as? Clip
        val activity = getActivity()
        val rootView = getRootView()
        if (clip == null || activity == null || rootView == null) {
            editorDialog.dismiss()
            return
        }
        this.clip = clip

        val clipRange = clip.clipRange
        // Player time converted to the clip's own time: playback 5.0 s, display start 3.0 s and
        // speed 2 give 4.0 s. The value is then clamped to the clip range, so a 3.0 s range gives
        // 3.0 and a negative value gives 0.
        val timeInClip = (videoPlayer.getClampedPlaybackTime() - clip.displayRange.startTime) * clip.speed
        // Picture-in-picture selections report as PIP and all others as VIDEO. A reversed clip is
        // passed as locked.
        val config = CropConfig.CropConfigBuilder()
            .setReportType(if (selection?.getType() == TrackType.PICTURE_IN_PICTURE) CropReporter.Type.PIP else CropReporter.Type.VIDEO)
            .setLocked(clip.isReversed)
            .setSizes(clipRange.endTime, clipRange.startTime, timeInClip.coerceIn(0.0, clipRange.duration))
            .build()

        // A clip that does not know its size takes its file's, as CropEditor does.
        val asset = if (clip.width > 0 && clip.height > 0) null else EditorSdk2Utils.openTrackAsset(clip.path)
        val width = (asset?.let { EditorSdk2Utils.getTrackAssetWidth(it) } ?: clip.width).toFloat()
        val height = (asset?.let { EditorSdk2Utils.getTrackAssetHeight(it) } ?: clip.height).toFloat()
        // An existing crop is converted against the clip's width and height; with none, the crop
        // starts as the full frame.
        val cropInfo = clip.cropOptions?.let { CropInfo.fromCropOptions(it, width, height) }
            ?: CropInfo(clippedWidth = width, clippedHeight = height)

        // The callback's flag tells whether the editor keeps the result; false leaves the clip
        // unchanged.
        cropEditor = CropEditor(activity, rootView, this, clip.path, config, cropInfo) { save ->
            if (save) {
                saveCrop()
            }
        }.also { it.initPreview() }
    }

    override fun onUnbind() {
        super.onUnbind()
        mBackPressListeners.remove(this)
        cropEditor?.release()
        cropEditor = null
    }

    fun onCropClose(view: View) {
        if (ClickFilter.isFastDoubleClick(view)) {
            return
        }
        dismiss()
    }

    fun onCropSave(view: View) {
        if (ClickFilter.isFastDoubleClick(view)) {
            return
        }
        saveCrop()
        dismiss()
    }

    /**
     * Always consumes the back press and closes the dialog, so the host does not go back.
     */
    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    override fun dismiss() {
        editorDialog.dismiss()
    }

    private fun saveCrop() {
        val editor = cropEditor ?: return
        val clip = clip ?: return
        // A crop left in its default state removes the clip's crop options rather than storing a
        // crop.
        if (editor.isDefaultState()) {
            clip.cropOptions = null
        } else {
            clip.cropOptions = editor.getResultCropInfo().toCropOptions()
        }
        // The track is refreshed so the player shows the new crop; pushStep then records one undo
        // step named after the crop tool.
        videoEditor.refreshTrack(clip.id)
        editorActivityViewModel.pushStep(getString(R.string.back_step_tips, getString(R.string.editor_crop)))
    }
}
