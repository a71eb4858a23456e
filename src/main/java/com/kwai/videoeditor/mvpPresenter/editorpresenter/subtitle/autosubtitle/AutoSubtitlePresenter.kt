/*
 * Shows the auto subtitle button only when AbTestConfig enables it, and handles its clicks. A
 * click first passes ClickFilter and then checks the project. If no video or caption clip can be
 * recognized and no audio asset has type 3 or 4, a tip toast shows for 2000 ms. Otherwise the
 * AUTO_SUBTITLE dialog opens.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.autosubtitle

import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.AbTestConfig
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.EditorDialog
import unnamed.RecognizeUtils
import unnamed.ToastUtils

class AutoSubtitlePresenter : BasePresenter() {
    var editorActivityViewModel: EditorActivityViewModel? = null
    lateinit var videoEditor: VideoEditor

    @BindView(R.id.au1)
    lateinit var addDistionguishBtn: View

    override fun onBind() {
        super.onBind()
        // A Kotlin assert on the JVM only checks when assertions are enabled at runtime.
        assert(context != null)
        if (!AbTestConfig.isDistinguishEnabled()) {
            addDistionguishBtn.visibility = View.GONE
        }
    }

    fun hasSubtitleClip(): Boolean {
        // Returns true as soon as one video clip can be recognized; caption clips are scanned only
        // when none is.
        return if (videoEditor.project.videoClips.firstOrNull { RecognizeUtils.canRecognize(it) } == null) {
            videoEditor.project.captionClips.firstOrNull {
                RecognizeUtils.canRecognize(it)
            } != null
        } else {
            true
        }
    }

    fun hasTextTrack(): Boolean {
        for (asset in videoEditor.project.audioAssets) {
            if (asset.type == 4 || asset.type == 3) {
                return true
            }
        }
        return false
    }

    fun canAutoSubtitle(): Boolean {
        return !hasSubtitleClip() && !hasTextTrack()
    }

    @OnClick(R.id.au1)
    fun autoDistinguishClick(v: View) {
        if (ClickFilter.isFastClick(v)) {
            return
        }
        if (canAutoSubtitle()) {
            ToastUtils.show(context?.getString(R.string.auto_subtitle_function_tips), 2000)
        } else {
            // context!! throws if the presenter has no context at the moment of the click.
            EditorDialog.createDialog(context!!, editorView, editorActivityViewModel, EditorDialogType.AUTO_SUBTITLE)
                .show(fragmentManager)
        }
    }
}
