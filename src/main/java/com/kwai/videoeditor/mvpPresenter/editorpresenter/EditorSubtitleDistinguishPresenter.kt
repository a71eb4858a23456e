package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.RelativeLayout
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import unnamed.BasePresenter

/** Holds the editor views its binding fills: the add-subtitle and auto-subtitle entries and the preview around them. */
class EditorSubtitleDistinguishPresenter : BasePresenter() {
    @JvmField
    var viewAddSubTile: View? = null

    @JvmField
    var addAutoSubtitleBtn: View? = null

    @JvmField
    var mPlayerViewContainer: RelativeLayout? = null

    @JvmField
    var playerPreview: PreviewTextureView? = null

    @JvmField
    var guideView: GuideView? = null

    @JvmField
    var subtitleContainer: EditorPreviewLayout? = null

    @JvmField
    var container: RelativeLayout? = null
}
