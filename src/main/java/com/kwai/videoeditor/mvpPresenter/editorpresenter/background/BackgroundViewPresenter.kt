/*
 * Handles the background button in the editor menu. A click that passes the fast-click filter
 * pauses playback, resets the pinch and snap report fields, and opens the BACKGROUND EditorDialog,
 * whose presenter later sends those fields.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.background

import android.view.View
import android.widget.RelativeLayout
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.EntityVideoBackgroundReport
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.Analytics
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog

class BackgroundViewPresenter : BasePresenter() {


    @BindView(R.id.rootView)
    lateinit var rootView: RelativeLayout

    @BindView(R.id.editor_preview_video_view_ad)
    lateinit var playerPreview: PreviewTextureView

    @BindView(R.id.guide_view)
    lateinit var guideView: GuideView

    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var videoBackgroundReport: EntityVideoBackgroundReport


    override fun onBind() {
        super.onBind()
        assert(context != null)
    }

    @OnClick(R.id.editor_menu_background)
    fun onHuaFuClick(view: View) {
        if (!ClickFilter.isFastClick(view)) {
            videoPlayer.pause()
            // "2" is the pinch status sent on done unless it is set again during editing.
            videoBackgroundReport.scaleZoomBe = "2"
            videoBackgroundReport.scaleAdsorb = ""
            showBackgroundDialog()
        }
        // Sent on every tap, including taps filtered as too fast.
        Analytics.report("edit_ratio_click")
    }

    /**
     * 展示画面填充编辑弹窗
     */
    fun showBackgroundDialog() {
        // With no context, no dialog is shown.
        context?.let {
            EditorDialog.create(it, callerContext, editorActivityViewModel, EditorDialogType.BACKGROUND).show(activity)
        }
    }
}
