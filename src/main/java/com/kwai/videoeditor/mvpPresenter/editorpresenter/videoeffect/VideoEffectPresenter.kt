/*
 * Connects the video effect editing screen to the project model and the player. On bind it wires
 * the add button and registers observers: operation codes from the view model go to add, copy,
 * delete or replace, and each of these edits the project through videoEditor, updates the selected
 * track and seeks the player. Opening the effect dialog pauses playback and saves the playhead in
 * currentPosition, and closing it seeks back there. While the dialog is open and action is 17,
 * each seek emission can loop playback back to currentPosition. The three lateinit collaborators
 * must be assigned before onBind runs.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.videoeffect

import android.view.View
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import io.reactivex.functions.Consumer
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.DialogTypeChecker
import unnamed.EditorDialog
import unnamed.EffectReporter
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.Logger
import unnamed.ToastUtils

class VideoEffectPresenter: BasePresenter() {
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel


    @BindView(R.id.preview)
    lateinit var playerPreview: PreviewTextureView

    @BindView(R.id.add_video_effect_btn)
    lateinit var addVideoEffectBtn: View

    /**
     * Set from every incoming operation, including unhandled codes. Cleared on delete.
     * onPlaybackProgress reads it to find the effect whose duration bounds the loop.
     */
    private var selectedEffectId: Long? = null
    /**
     * Playhead saved when the dialog opens. It is the seek target on close, the loop start, and
     * the fallback seek target whenever FadeCalculator returns null.
     */
    private var currentPosition = 0.0

    override fun onBind() {
        super.onBind()

        initAddButton()
        bindViewModelObservers()
    }

    private fun bindViewModelObservers() {
        // Unknown operate codes do nothing. A null effect for code 0 or 1 returns from the
        // observer and skips the edit. Exceptions are printed and swallowed, so they do not leave
        // the observer.
        editorActivityViewModel.videoEffectOperation.observe(activity, Observer<com.kwai.videoeditor.mvpModel.entity.editor.VideoEffectOperateInfo> {
            selectedEffectId = it.id
            try {
                when (it.operate) {
                    0 -> {
                        addVideoEffect(it.effect ?: return@Observer)
                    }
                    5 -> {
                        copyVideoEffect(it.id)
                    }
                    4 -> {
                        deleteVideoEffect(it.id)
                        // This report runs even when no project effect matched the id and nothing
                        // was removed.
                        EffectReporter.reportDelete()
                    }
                    1 -> {
                        replaceVideoEffect(it.id, it.effect ?: return@Observer)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        // Events for other dialog types are ignored.
        editorActivityViewModel.popWindowState.observe(activity, Observer {
            if (it.dialogType != EditorDialogType.VIDEO_EFFECT) {
                return@Observer
            }
            if (it.isShowing) {
                videoPlayer.pause()
                // Playback is paused before reading the time, so the saved position is where
                // playback stopped.
                currentPosition = videoPlayer.getClampedPlaybackTime()
            } else {
                videoPlayer.pause()
                videoPlayer.seekTo(currentPosition, PlayerAction.SEEKTO)
            }
        })

        // The emitted action is ignored, and the clamped playback time is read instead. Errors go
        // to ErrorLogger.
        addDisposable(videoPlayer.getSeekFlowable().subscribe({ action ->
            onPositionUpdate((videoPlayer.getClampedPlaybackTime()))
        }, ErrorLogger))
    }

    private fun initAddButton() {
        addVideoEffectBtn.setOnClickListener {
            // When hasEffectAt is false, only a toast is shown. The dialog does not open and no
            // add is reported.
            if (!hasEffectAt(videoPlayer.getClampedPlaybackTime())) {
                ToastUtils.show(activity, activity.getString(R.string.editor_video_effect_no_tail))
                return@setOnClickListener
            }
            showVideoEffectDialog()
            EffectReporter.reportAdd()
        }
    }

    private fun showVideoEffectDialog() {

        // 触发添加特效的弹窗
        val extraInfo = ExtraInfo()
        extraInfo.put("action", 0)
        EditorDialog
                .create(context!!, getDialogParams(), editorActivityViewModel, EditorDialogType.VIDEO_EFFECT, extraInfo)
                .show(activity)
    }

    /**
     * This only warns and blocks nothing. For example, 7 effects at the playhead show the toast,
     * and 6 do not.
     */
    private fun checkEffectCount() {
        // 判断当前位置的特效数量，如果太多，提示用户
        if (videoEditor.project.getEffectsAt(videoPlayer.getClampedPlaybackTime()).size >= 7) {
            ToastUtils.show(context, context?.getString(R.string.video_effect_may_stuck))
        }
    }

    /**
     * For example, with currentPosition 2.0, an effect duration of 3.0 and cTime 5.0, 5.0 minus
     * 2.0 is at least 3.0, so playback seeks to 2.0 and resumes. Nothing happens unless the dialog
     * is showing and the selected id resolves to an effect.
     */
    private fun onPlaybackProgress(cTime: Double) {
        val isVideoEffectPopShown = DialogTypeChecker.isDialogShowing(editorActivityViewModel,
                EditorDialogType.VIDEO_EFFECT)
        val project = videoEditor.project

        val currentEffect = selectedEffectId?.let {  project.getEffect(it) }
        if (isVideoEffectPopShown && currentEffect != null) {

            // 播放进度到modify框的末尾直接seek到modify框内的起始位置
            if (cTime - currentPosition >= currentEffect.timeRange.duration) {
                videoPlayer.seekTo(currentPosition, PlayerAction.SEEKTO)
                videoPlayer.play()
            }
        }
    }

    /**
     * This leaves the player paused. Add and replace call play afterwards, and copy does not.
     */
    private fun seekTo(pos: Double) {
        videoPlayer.pause()
        videoPlayer.seekTo(pos, PlayerAction.SEEKTO)
    }

    /**
     * Returns false when there are no clips at pos or when the first clip sits on the VIDEO_EFFECT
     * track. Only the first clip is checked.
     */
    private fun hasEffectAt(pos: Double): Boolean {
        val clips = videoEditor.project.getClipsAt(pos)
        // 点到空白位置
        return !(clips == null ||
                clips.isEmpty() ||
                clips.first().trackType == Clip.PlayerTrackType.VIDEO_EFFECT)
    }

    /**
     * The player is paused even when effectId is null or matches nothing. Only the first matching
     * effect is removed, and then it is unselected and an undo step is pushed.
     */
    private fun deleteVideoEffect(effectId: Long?) {
        videoPlayer.pause()
        for (effect in videoEditor.project.effects) {
            if (effectId != null && effect.id == effectId) {
                videoEditor.removeVideoEffect(effect.id)
                selectedEffectId = null
                editorActivityViewModel.unSelectCurrentTrackData(false)
                editorActivityViewModel.pushStep(activity.getString(R.string.back_step_tips,
                        context?.getString(R.string.video_effect_delete)))
                break
            }
        }
    }

    /**
     * Playback seeks to the start of the faded range, or to currentPosition when the range is
     * null, and then plays. The new effect becomes the selected track.
     */
    private fun addVideoEffect(effect: VideoEffect) {

        videoEditor.addVideoEffect(effect)

        val fadedTimeRange = FadeCalculator.calculate(effect.timeRange, effect.resourceId, videoEditor.project)
        seekTo(fadedTimeRange?.start ?: currentPosition)
        videoPlayer.play()
        // 选中新增的VideoEffect
        editorActivityViewModel.setSelectTrackData(effect.id, TrackType.VIDEO_EFFECT)

        checkEffectCount()
    }

    /**
     * Returns silently if the effect or its faded range is missing. The copy is rejected when the
     * range end plus 0.1 reaches maxDuration: for example, end 9.95 with max 10.0 gives 10.05,
     * which is at least 10.0, so a toast is shown.
     */
    private fun copyVideoEffect(effectId: Long) {
        val effect = videoEditor.project.getEffect(effectId) ?: return
        val fadedTimeRange = FadeCalculator.calculate(effect.timeRange, effect.resourceId, videoEditor.project) ?: return
        val maxDuration = FadeCalculator.maxDuration(videoEditor.project)
        if ( fadedTimeRange!!.end + 0.1 >= maxDuration) {
            ToastUtils.show(R.string.music_assets_length_exceed_video_length)
            return
        }

        val v = videoEditor.copyVideoEffect(effect.id)
        // A null copy is only logged, and nothing is selected or sought.
        if (v == null) {
            Logger.warn("VideoEffectPresenter", "copy video effect error,value null")
        }
        if (v != null) {
            editorActivityViewModel.setSelectTrackData(v.id, TrackType.VIDEO_EFFECT)

            // Seeks to the copy's own faded range, not the source's, and leaves playback paused.
            val fadedTimeRange = FadeCalculator.calculate(v.timeRange, v.resourceId, videoEditor.project)
            seekTo(fadedTimeRange?.start ?: currentPosition)

            checkEffectCount()
        }

    }

    /**
     * The new effect takes the old id, so the selection and later operations keep using the same
     * id. Seek and play happen only while the dialog is showing. If no effect has oldId, nothing
     * changes.
     */
    private fun replaceVideoEffect(oldId: Long, newEffect: VideoEffect) {
        for (effect in videoEditor.project.effects) {
            if (effect.id == oldId) {
                newEffect.id = oldId
                videoEditor.replaceVideoEffect(oldId, newEffect)
                if (DialogTypeChecker.isDialogShowing(editorActivityViewModel,
                                EditorDialogType.VIDEO_EFFECT)) {
                    val fadedTimeRange = FadeCalculator.calculate(newEffect.timeRange, newEffect.resourceId, videoEditor.project)
                    seekTo(fadedTimeRange?.start ?: currentPosition)
                    videoPlayer.play()
                }

                editorActivityViewModel.setSelectTrackData(newEffect.id, TrackType.VIDEO_EFFECT)
                editorActivityViewModel.pushStep(activity.getString(R.string.back_step_tips,
                        context?.getString(R.string.video_effect_replace)))
                break
            }
        }
    }

    /**
     * Error consumer for the seek subscription: it reports with a fixed tag and code, then prints
     * the stack trace.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ErrorReporter.reportError("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci52aWRlb2VmZmVjdC5WaWRlb0VmZmVjdFByZXNlbnRlciRpbml0TGlzdGVuZXJzJDQ=",
                    118, t)
            t.printStackTrace()
        }
    }

    private fun onPositionUpdate(cTime: Double?) {
        // Progress handling runs only when the view model action is 17. A null time is skipped.
        if (editorActivityViewModel.action.value != 17) {
            return
        }
        cTime?.let {
            onPlaybackProgress(it)
        }
    }
}
