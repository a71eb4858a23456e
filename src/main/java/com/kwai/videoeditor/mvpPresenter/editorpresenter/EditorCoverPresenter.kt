package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.CoverPagerState
import com.kwai.videoeditor.mvpModel.entity.editor.EditorCoverModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.axis.refactor.CoverTimeAxisView
import unnamed.BasePresenter

/**
 * The editor's cover entry: the cover button at the head of the timeline opens the cover page,
 * whose preview follows the player and whose frame strip picks the frame shown.
 */
class EditorCoverPresenter : BasePresenter() {

    /** Hears the cover image once it is drawn (null when there is nothing to draw it from). */
    interface CoverBitmapCallback {
        fun onCoverBitmap(bitmap: Bitmap?)
    }

    @JvmField var coverParentView: ViewGroup? = null
    @JvmField var tvTitleName: TextView? = null
    @JvmField var editorCoverFag: View? = null
    @JvmField var editorCoverSelectTitle: TextView? = null
    @JvmField var tvSlideChoose: TextView? = null
    @JvmField var tvAddStyle: TextView? = null
    @JvmField var mTimeLine: CoverTimeAxisView? = null
    @JvmField var coverPlayerPreview: PreviewTextureView? = null
    @JvmField var editorPlayerView: PreviewTextureView? = null
    @JvmField var rootView: View? = null
    @JvmField var coverGuideView: View? = null
    @JvmField var previewLayout: View? = null

    @JvmField var videoEditor: VideoEditor? = null
    @JvmField var videoPlayer: VideoPlayer? = null
    @JvmField var coverViewModel: EditorCoverModel? = null

    override fun onBind() {
        super.onBind()
        val editor = videoEditor ?: return
        val player = videoPlayer ?: return
        mTimeLine?.bindEditor(editor, player)
    }

    override fun onUnbind() {
        super.onUnbind()
        mTimeLine?.clearSubscriptions()
    }

    fun onEnterCoverSelectClick() {
        val player = videoPlayer ?: return
        player.pause()
        rootView?.visibility = View.VISIBLE
        coverPlayerPreview?.let { player.bindPlayerView(it) }
        mTimeLine?.handler?.sendEmptyMessage(2)
        coverViewModel?.setCategoryCoverOpen(CoverPagerState.OPEN)
    }

    internal fun onShowCoverGuideClick() {
        coverGuideView?.visibility = View.VISIBLE
    }

    internal fun onHideCoverGuideClick() {
        coverGuideView?.visibility = View.GONE
    }
}
