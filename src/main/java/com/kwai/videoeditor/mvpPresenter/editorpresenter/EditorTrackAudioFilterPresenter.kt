/*
 * Keeps the music menu's change label in step with the audio filter of the clip under the
 * playhead, and opens the audio-filter dialog when the label is tapped. The label is refreshed
 * once on bind. It is refreshed again each time the view model reports that this dialog has
 * closed, so a filter chosen in the dialog is shown afterwards.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.widget.TextView
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.getVideoChangeText
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import unnamed.BasePresenter
import unnamed.EditorDialog
import unnamed.EditorTrackHelper

class EditorTrackAudioFilterPresenter : BasePresenter() {

    lateinit var mVideoEditor: VideoEditor
    lateinit var mVideoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    @BindView(R.id.editor_ac_menu_music_tv_change)
    lateinit var videoChangeTv: TextView

    override fun onBind() {
        super.onBind()

        editorActivityViewModel.popWindowState.observe(getActivity(), Observer{
            // Only the closing of this dialog type triggers a refresh; other dialogs opening or
            // closing leave the label as it is.
            if (it.dialogType() == EditorDialogType.TRACK_AUDIO_FILTER && !it.isShowing()) {
                refreshVideoChangeText()
            }
        })

        refreshVideoChangeText()

        videoChangeTv.setOnClickListener {
            //进入dialog，当前已展示音频滤镜弹窗时不重复打开
            if (editorActivityViewModel.popWindowState.value != null) {
                // If the stored state is not showing, the tap falls through and opens the dialog.
                // If it is showing, the tap is blocked only when the open dialog is the
                // audio-filter one, so another open dialog does not stop this one from opening.
                if (editorActivityViewModel.popWindowState.value?.isShowing() != false) {
                    if (editorActivityViewModel.popWindowState.value?.isShowing() != true) {
                        return@setOnClickListener
                    }
                    if (editorActivityViewModel.popWindowState.value?.dialogType() == EditorDialogType.TRACK_AUDIO_FILTER) {
                        return@setOnClickListener
                    }
                }
            }
            val dialog = EditorDialog.newInstance(getContext()!!, getCallerContexts(), editorActivityViewModel, EditorDialogType.TRACK_AUDIO_FILTER)
            dialog.show(getActivity())
        }
    }

    private fun refreshVideoChangeText() {
        val clip = EditorTrackHelper.getClipAt(mVideoEditor, mVideoPlayer.clampedPlaybackTime)
        // This is null when no clip sits at the playhead or the clip has no audio filter model,
        // and that null is passed to getVideoChangeText unchanged.
        val filterIndex = clip?.audioFilterModel()?.type()

        videoChangeTv.text = getVideoChangeText(getActivity(), filterIndex)
    }
}
