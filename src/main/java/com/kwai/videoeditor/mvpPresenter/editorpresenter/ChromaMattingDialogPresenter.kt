/*
 * Edits the chroma key of the clip selected in the editor. onBind pauses playback, sets both
 * sliders to 0–100, loads them from the clip's config, wires them and shows the colour picker.
 * Slider moves are scaled to 0–1 and written through updateConfig. Reset removes the config and
 * tells the picker to reset, and confirm closes the picker and then the dialog. Each call looks
 * the clip up again from the selected track data.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.ChromaKeyConfig
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar
import unnamed.AudioAssetFactory
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.EditorDialog
import unnamed.SeekBarChangeListener

/**
 * The green-screen (chroma key) dialog of the selected clip: the key colour is picked on the
 * preview (the colour picker shows while the dialog is open), the two sliders set how much of
 * that colour is removed (intensity) and how its shadow is kept (shadow), reset clears the key.
 */
class ChromaMattingDialogPresenter : BasePresenter() {
    lateinit var allResetRL: View
    lateinit var dialogTitle: TextView
    lateinit var intensitySeekbar: FloatTipsSeekbar
    lateinit var shadowSeekbar: FloatTipsSeekbar
    lateinit var pickColorBtn: ImageView

    /**
     * These must be assigned before onBind, because reading a lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var editorDialog: EditorDialog

    override fun onBind() {
        super.onBind()
        videoPlayer.pause()
        dialogTitle.setText(R.string.all_chroma_matting)
        intensitySeekbar.setMax(100)
        shadowSeekbar.setMax(100)
        updateViews()
        intensitySeekbar.setSeekListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user moves write the config, so the values updateViews sets with
                // setProgress are not written back. For example, progress 35 becomes intensity
                // 0.35.
                if (fromUser) {
                    updateConfig { it.intensity = progress / 100.0 }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        shadowSeekbar.setSeekListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    updateConfig { it.shadow = progress / 100.0 }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        pickColorBtn.setOnClickListener {
            editorActivityViewModel.colorPickerAction.onNext(EditorActivityViewModel.ColorPickerAction.SHOW)
        }
        // The picker shows as soon as the dialog binds, not only when the pick button is pressed.
        editorActivityViewModel.colorPickerAction.onNext(EditorActivityViewModel.ColorPickerAction.SHOW)
    }

    /**
     * Null when nothing is selected or the selected asset is not a Clip. In that case updateConfig
     * and reset return, and updateViews shows disabled sliders at 0.
     */
    private fun selectedClip(): Clip? =
        AudioAssetFactory.getAsset(videoEditor, videoPlayer, editorActivityViewModel.selectTrackData.value) as? Clip

    private fun updateViews() {
        val config = selectedClip()?.chromaKeyConfig
        // The sliders only act once a key colour has been picked.
        val enabled = config?.keyColor() != null
        intensitySeekbar.isEnabled = enabled
        shadowSeekbar.isEnabled = enabled
        // The 0–1 value is scaled back and truncated, so 0.355 shows as 35.
        intensitySeekbar.setProgress(((config?.intensity ?: 0.0) * 100).toInt())
        shadowSeekbar.setProgress(((config?.shadow ?: 0.0) * 100).toInt())
    }

    /**
     * Does nothing while the clip has no config. The change is made on the clone() result, which
     * is passed to updateChromaKeyConfig instead of being edited on the clip.
     */
    private fun updateConfig(change: (ChromaKeyConfig) -> Unit) {
        val clip = selectedClip() ?: return
        val config = clip.chromaKeyConfig?.clone() ?: return
        change(config)
        videoEditor.updateChromaKeyConfig(clip, config)
    }

    fun reset(view: View) {
        val clip = selectedClip() ?: return
        // A null config is the cleared state, and updateViews below then reads the clip again.
        videoEditor.updateChromaKeyConfig(clip, null)
        editorActivityViewModel.colorPickerAction.onNext(EditorActivityViewModel.ColorPickerAction.RESET)
        updateViews()
    }

    fun onConfirm(view: View) {
        // The picker is told to close first, then the dialog. Confirm writes nothing itself,
        // because slider changes were applied as they were made.
        editorActivityViewModel.colorPickerAction.onNext(EditorActivityViewModel.ColorPickerAction.DISMISS)
        editorDialog.dismiss()
    }
}
