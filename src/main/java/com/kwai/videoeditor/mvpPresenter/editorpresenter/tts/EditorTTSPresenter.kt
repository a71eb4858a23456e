/*
 * Opens the text-to-speech editor dialog from two entry points: a tap on the TTS menu layout, and
 * subtitle actions that the text sticker view model publishes. Both paths end in showTtsDialog,
 * which packs an optional text and subtitle asset into an ExtraInfo and shows an EditorDialog of
 * TTS type. videoEditor, editorActivityViewModel and textStickerViewModel are lateinit, so they
 * must be injected before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.tts

import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import butterknife.BindView
import butterknife.OnClick

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import unnamed.BasePresenter
import unnamed.TextAsset
import unnamed.TimelineUtils
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.GuideHelper

class EditorTTSPresenter : BasePresenter() {
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    @BindView(R.id.editor_ac_menu_music_tts_layout)
    lateinit var mContentView: RelativeLayout
    lateinit var textStickerViewModel: TextStickerViewModel

    override fun onBind() {
        super.onBind()
        // The activity is the lifecycle owner, so LiveData drops this observer when the activity
        // is destroyed.
        textStickerViewModel.getSubtitleAction().observe(this.activity, Observer<SubtitleActionInfo> {
            // action 10 asks for the TTS dialog of the given subtitle
            if (it != null && it.action == 10) {
                GuideHelper.onSubtitleAction()

                val subtitleAsset = TimelineUtils.findSubtitleItem(videoEditor.project, it.assetId)
                // The textModel text is preferred, and textInfo text is used only when that is
                // null or empty; e.g. textModel "" and textInfo "hi" gives "hi". If no subtitle
                // matches the id, text stays "" and a null asset is passed on.
                var text = subtitleAsset?.textModel?.text ?: ""
                if (text.isEmpty()) {
                    text = subtitleAsset?.textInfo?.text ?: ""
                }

                showTtsDialog(text, subtitleAsset)
            }
        })
    }

    @OnClick(R.id.editor_ac_menu_music_tts_layout)
    fun clickTTSButton() {
        GuideHelper.onTtsClicked()
        // The menu path passes no preset text and no subtitle asset.
        showTtsDialog()
    }

    /**
     * "text" is always put, even when null, while "subtitleStickerAsset" is added only when a
     * subtitle was found, so on the menu path that key is absent.
     */
    private fun showTtsDialog(text: String? = null, subtitleAsset: TextAsset? = null) {
        val extraInfo = ExtraInfo().apply {
            put("text", text)
            if (subtitleAsset != null) {
                put("subtitleStickerAsset", subtitleAsset)
            }
        }
        // context!! throws if the presenter has no context when the dialog is requested.
        EditorDialog.create(context!!, args, editorActivityViewModel, EditorDialogType.TTS).apply {
            this.extraInfo = extraInfo
            show(activity)
        }
    }

}
