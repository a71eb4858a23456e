package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.graphics.Bitmap
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.CoverPagerState
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import unnamed.BasePresenter

/**
 * The editor's cover entry: the cover button at the head of the timeline opens the cover page,
 * whose preview follows the player.
 */
class EditorCoverPresenter : BasePresenter() {

    /** Hears the cover image once it is drawn (null when there is nothing to draw it from). */
    interface CoverBitmapCallback {
        fun onCoverBitmap(bitmap: Bitmap?)
    }

    @BindView(R.id.cover_preview_player)
    @JvmField var coverPlayerPreview: PreviewTextureView? = null
    @BindView(R.id.activity_editor_cover_select)
    @JvmField var rootView: View? = null
    @BindView(R.id.activity_editor_cover_guide)
    @JvmField var coverGuideView: View? = null

    @JvmField var videoEditor: VideoEditor? = null
    @JvmField var videoPlayer: VideoPlayer? = null
    @JvmField var coverViewModel: EditorCoverModel? = null

    @OnClick(R.id.select_cover)
    fun onEnterCoverSelectClick() {
        val player = videoPlayer ?: return
        player.pause()
        rootView?.visibility = View.VISIBLE
        coverPlayerPreview?.let { player.bindPlayerView(it) }
        coverViewModel?.setCategoryCoverOpen(CoverPagerState.OPEN)
    }

    @OnClick(R.id.editor_cover_faq)
    internal fun onShowCoverGuideClick() {
        coverGuideView?.visibility = View.VISIBLE
    }

    @OnClick(R.id.eidtor_cover_guide_ok)
    internal fun onHideCoverGuideClick() {
        coverGuideView?.visibility = View.GONE
    }
}
