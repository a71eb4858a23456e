/*
 * Reacts to subtitle changes by editing the project and pushing undo steps onto
 * editorActivityViewModel. After binding, it observes two LiveData sources with the activity as
 * lifecycle owner: subtitle actions from textStickerViewModel, and subtitle asset updates. Asset
 * updates pass through refreshOnSizeChange, which tracks the project's last size, and then through
 * applySubtitle.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import androidx.lifecycle.Observer

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView

import unnamed.BasePresenter

class SubtitleApplyPresenter : BasePresenter() {

    lateinit var editorActivityViewModel: EditorActivityViewModel
    @BindView(R.id.axis)
    @JvmField
    var timeline: NewTimeAxisView? = null

    @JvmField
    var videoPlayer: VideoPlayer? = null
    @JvmField
    var videoEditor: VideoEditor? = null

    lateinit var textStickerViewModel: TextStickerViewModel

    override fun onBind() {
        super.onBind()
        textStickerViewModel.getSubtitleAction().observe(getActivity(), Observer {
            it ?: return@Observer
            // Action 4: delete the subtitles of the given asset
            if (it.action == 4) {
                videoEditor?.also { videoEditor ->
                    videoEditor.deleteSubtitles(it.assetId)
                }
                // The step is pushed even when videoEditor is null.
                editorActivityViewModel.pushStep(getContext()!!.getString(R.string.back_step_twotips, getString(R.string.all_subtitle), getString(R.string.editor_delete)))
            }
        })

        editorActivityViewModel.subtitleStickerAssetUpdate.observe(getActivity(), Observer {
            // A null update falls back to the generic subtitle-update message. Because isSlient is
            // false, the editor is not updated here, and only a non-blank message becomes a step.
            refreshOnSizeChange(it ?: getContext()!!.getString(R.string.back_step_tips, getString(R.string.subtitle_update)), false)
        })
    }

    /**
     * Starting at 0 means the first nonzero project size counts as a change.
     */
    private var previousWidth = 0
    private var previousHeight = 0

    // Remembers the latest project size before applying the subtitle change
    private fun refreshOnSizeChange(message: String, isSlient: Boolean) {
        videoEditor?.also {
            val project = it.project
            // This returns from refreshOnSizeChange itself, so nothing is applied when there is no
            // project.
            if (project == null) return
            // Both branches apply the same way; only the stored size differs. For example,
            // 1080x1920 after 0x0 updates both fields.
            if (project.width != previousWidth || project.height != previousHeight) {
                previousWidth = project.width
                previousHeight = project.height

                applySubtitle(message, isSlient)
            } else {
                applySubtitle(message, isSlient)
            }
        }
    }

    private fun applySubtitle(message: String, isSlient: Boolean) {
        // Silent mode updates the editor and pushes an empty step. Otherwise a blank message such
        // as "  " pushes nothing.
        if (isSlient) {
            videoEditor?.update()
            editorActivityViewModel.pushStep("")
        } else {
            if (!message.isBlank()) {
                editorActivityViewModel.pushStep(message)
            }
        }
    }

    companion object
}
