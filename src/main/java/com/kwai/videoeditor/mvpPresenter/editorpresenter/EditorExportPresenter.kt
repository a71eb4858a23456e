/*
 * Both buttons go through showDialog, which pauses the player and then opens an EditorDialog of
 * the given type on the activity. The dialog is built with the presenter's caller contexts and the
 * editor view model.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.Button
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.EditorDialog

/**
 * The editor's export entry: "next step" pauses the preview and opens the export settings
 * dialog (resolution, frame rate, export); the ratio button opens the ratio and quality dialog.
 */
class EditorExportPresenter : BasePresenter() {

    @JvmField
    var expotTipsView: GuideView? = null
    @JvmField
    var nextStepButton: Button? = null
    @JvmField
    var playerPreview: PreviewTextureView? = null
    @JvmField
    var previewContainer: EditorPreviewLayout? = null

    @JvmField
    var editorActivityViewModel: EditorActivityViewModel? = null
    @JvmField
    var videoPlayer: VideoPlayer? = null

    /**
     * Next step opens EXPORT_SETTINGS and the ratio button opens EXPORT_QUALITY. Neither uses its
     * View argument.
     */
    fun clickMenuNextStep(view: View) {
        showDialog(EditorDialogType.EXPORT_SETTINGS)
    }

    fun clickRatioBtn(view: View) {
        showDialog(EditorDialogType.EXPORT_QUALITY)
    }

    /**
     * Without a context nothing happens, not even the pause. A null player skips the pause, and a
     * null view model is passed to create as it is.
     */
    private fun showDialog(type: EditorDialogType) {
        val context = context ?: return
        videoPlayer?.pause()
        EditorDialog.create(context, callerContexts, editorActivityViewModel, type).show(activity)
    }
}
