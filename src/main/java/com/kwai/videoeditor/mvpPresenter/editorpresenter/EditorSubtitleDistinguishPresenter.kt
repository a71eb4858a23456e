/*
 * Handles the editor's text actions. onBind wires the add-text button, watches the dialog state so
 * that recognition starts once the auto-subtitle dialog closes with the start flag set, and
 * watches subtitle actions for split and copy. addText, split and copy each add a text item to the
 * project, refresh the text track and select it, and split and copy also push an undo step through
 * addCopy. Recognition runs through SubtitleRecognitionHelper on the io scheduler and delivers its
 * results on the main thread.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.SubtitleActionInfo
import com.kwai.videoeditor.mvpModel.entity.editor.TextStickerViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customguideview.GuideView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.BasePresenter
import unnamed.ClickFilter
import unnamed.FadeCalculator
import unnamed.Logger2
import unnamed.PopWindowState
import unnamed.SubtitleEditLauncher
import unnamed.TextTrackItem
import unnamed.TimeRange
import unnamed.ToastUtils

/**
 * The editor's texts as a whole: the add-text button makes a text at the play position and opens
 * the text panel on it, auto subtitles confirmed in their dialog are recognised onto the timeline,
 * and a text's menu splits (action 15) and copies (action 13) it.
 */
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

    /**
     * These must be assigned before onBind, because the handlers it installs read them.
     */
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var textStickerViewModel: TextStickerViewModel

    override fun onBind() {
        super.onBind()
        viewAddSubTile?.setOnClickListener {
            // Clicks that ClickFilter.isFastClick flags are dropped.
            if (!ClickFilter.isFastClick(it)) {
                addText()
            }
        }
        editorActivityViewModel.popWindowState.observe(activity, Observer<PopWindowState> {
            // The flag is cleared before distinguish runs, so later emissions of the closed
            // dialog's state do not start recognition again.
            if (it.dialogType == EditorDialogType.AUTO_SUBTITLE && !it.isShowing && textStickerViewModel.startDistinguish) {
                textStickerViewModel.startDistinguish = false
                distinguish()
            }
        })
        textStickerViewModel.getSubtitleAction().observe(activity, Observer<SubtitleActionInfo> {
            // A null info, or any action number other than these two, is ignored.
            when (it?.action) {
                SPLIT -> split(it.assetId)
                COPY -> copy(it.assetId)
            }
        })
    }

    private fun addText() {
        val projectDuration = videoEditor.project.getDuration()
        val time = videoPlayer.clampedPlaybackTime
        // The text starts at the play position but at least MIN_DURATION before the end, and lasts
        // DEFAULT_DURATION or until the end. In a 10-long project at 9.95, it starts at 9.9 and
        // lasts 0.1; at 2, it runs from 2 to 5. A project no longer than 0.1 puts it at 0, and an
        // empty project gives 0 to 3.
        val start = if (projectDuration > MIN_DURATION) minOf(time, projectDuration - MIN_DURATION) else 0.0
        val duration = if (projectDuration > 0.0) minOf(DEFAULT_DURATION, projectDuration - start) else DEFAULT_DURATION
        val text = TextTrackItem.create().apply {
            setStickerType(TextTrackItem.STICKER_TYPE_TEXT)
            setDisplayRange(TimeRange(start, start + duration))
            textModel.text = getString(R.string.please_input_subtitle)
            textModel.transform = FadeCalculator.defaultTransform()
            keyFrames = mutableListOf(FadeCalculator.defaultKeyFrame())
            isDefaultText = true
        }
        videoEditor.project.addSubtitleSticker(text)
        videoEditor.updateTextTrack(text)
        editorActivityViewModel.setSelectTrackData(text.id, TrackType.STICKER_TEXT)
        // The new text is selected before the editor opens on it with isAdd set.
        SubtitleEditLauncher.launch(text.id, videoEditor, textStickerViewModel, editorActivityViewModel, callerContext, activity, isAdd = true)
    }

    private fun distinguish() {
        // Read now, before recognition starts, so the value set when the dialog closed is the one
        // applied.
        val clearEdited = textStickerViewModel.clearEditedText
        addDisposable(SubtitleRecognitionHelper.distinguish(videoEditor, textStickerViewModel.autoSubtitleTypew, textStickerViewModel.exportTraditionalChinese)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subtitles ->
                if (subtitles.isEmpty()) {
                    // An empty result pushes no undo step. A failure shows the same toast after
                    // logging the error.
                    ToastUtils.show(R.string.subtitle_recognition_no_audio)
                    return@subscribe
                }
                SubtitleRecognitionHelper.apply(videoEditor, subtitles, clearEdited)
                editorActivityViewModel.pushStep(getString(R.string.back_step_twotips, getString(R.string.all_subtitle), getString(R.string.editor_add)))
            }, {
                Logger2.error(TAG, "auto subtitles failed: $it")
                ToastUtils.show(R.string.subtitle_recognition_no_audio)
            }))
    }

    /** Cuts the text at the play position: it keeps the first part, a copy of it holds the rest. */
    private fun split(id: Long) {
        // Nothing happens if the id no longer names a text.
        val text = videoEditor.findTextTrack(id) ?: return
        val range = text.getDisplayRange()
        val time = videoPlayer.clampedPlaybackTime
        // Both parts must be at least MIN_DURATION long. For a text from 2 to 5, a play time of
        // 2.05 is refused. A play time of 3.5 leaves 2 to 3.5 here and gives 3.5 to 5 to the copy.
        if (time - range.getStartTime() < MIN_DURATION || range.getEndTime() - time < MIN_DURATION) {
            ToastUtils.show(R.string.video_split_too_short)
            return
        }
        // The copy takes a fresh id from generateId before its range is set.
        val second = text.copy().apply { setId(unnamed.Clip.generateId()) }
        second.setDisplayRange(TimeRange(time, range.getEndTime()))
        text.setDisplayRange(TimeRange(range.getStartTime(), time))
        addCopy(second, R.string.editor_split)
    }

    /** Puts a copy of the text on the timeline right after it. */
    private fun copy(id: Long) {
        val text = videoEditor.findTextTrack(id) ?: return
        val range = text.getDisplayRange()
        val copy = text.copy().apply { setId(unnamed.Clip.generateId()) }
        // The copy has the same length and starts where the original ends, so a text from 2 to 5
        // gives a copy from 5 to 8.
        copy.setDisplayRange(TimeRange(range.getEndTime(), range.getEndTime() + range.getDuration()))
        addCopy(copy, R.string.editor_copy)
    }

    /**
     * Shared tail of split and copy. The pushed step names the action from step, and the item is
     * selected as a subtitle or a text according to its isSubtitle flag.
     */
    private fun addCopy(text: TextTrackItem, step: Int) {
        videoEditor.project.addSubtitleSticker(text)
        videoEditor.updateTextTrack(text)
        editorActivityViewModel.pushStep(getString(R.string.back_step_twotips, getString(step), getString(R.string.all_subtitle)))
        editorActivityViewModel.setSelectTrackData(text.id, if (text.isSubtitle) TrackType.STICKER_SUBTITLE else TrackType.STICKER_TEXT)
    }

    /**
     * SPLIT and COPY are the action numbers carried by SubtitleActionInfo. The durations use the
     * same units as the project duration and the play time.
     */
    companion object {
        private const val TAG = "EditorSubtitleDistinguishPresenter"
        private const val SPLIT = 15
        private const val COPY = 13
        private const val DEFAULT_DURATION = 3.0
        private const val MIN_DURATION = 0.1
    }
}
