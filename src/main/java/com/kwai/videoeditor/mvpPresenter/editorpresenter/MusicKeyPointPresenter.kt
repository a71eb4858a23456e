/*
 * Drives the music editor popup where the user adds, deletes or clears beat key points on one
 * audio clip while previewing playback. Binding loads the clip named by the "audioId" extra, pins
 * the player inside the clip's faded range and binds waveform plus key point data to the axis
 * view. Axis drags seek the player, while player seeks not tagged FROM_USER scroll the axis back,
 * so the two stay in step without echoing. Key point edits go to audioAsset.keyPoints and are
 * applied to the editor only on confirm or back press, and only when they differ from the
 * project's asset with the same id.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.freepoint.KeyPointAxisView
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.KeyPointInfo
import com.kwai.videoeditor.utils.getAudioTrimRange
import kotlin.math.max
import kotlin.math.min
import unnamed.AudioAsset
import unnamed.AudioFadeHelper
import unnamed.AxisBindData
import unnamed.AxisListener
import unnamed.Analytics
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.ConfirmDialogFragment2
import unnamed.Consumer
import unnamed.ErrorReporter
import unnamed.EditorDialog
import unnamed.ExtraInfo
import unnamed.FadeCalculator
import unnamed.KeyPointData
import unnamed.Subject
import unnamed.TimeFormatter
import unnamed.TimelineUtils
import unnamed.WaveScaleData

/**
 * 音乐编辑器popup中的调节音乐节奏点的logic
 */
class MusicKeyPointPresenter : BasePresenter(), BackPressListener, LifecycleObserver {
    @BindView(R.id.key_point_play)
    lateinit var playBtn: ImageView
    @BindView(R.id.key_point_clear_all)
    lateinit var clearAllTv: TextView
    @BindView(R.id.key_point_axisview)
    lateinit var keyPointAxis: KeyPointAxisView
    @BindView(R.id.key_point_add_point)
    lateinit var addKeyPointBtn: View
    @BindView(R.id.delete_key_point_tv)
    lateinit var deleteKeyPointTv: View
    @BindView(R.id.add_key_point_tv)
    lateinit var addKeyPointTv: View
    @BindView(R.id.editor_type_a_pop_top_bar)
    lateinit var topbar: View
    @BindView(R.id.key_point_current_time)
    lateinit var currentTv: TextView
    @BindView(R.id.key_point_duration_time)
    lateinit var durationTv: TextView

    /**
     * Dismissed by both onConfirm and onBackPressed after the save step.
     */
    lateinit var editorDialog: EditorDialog
    lateinit var editorActivityViewModel: EditorActivityViewModel
    /**
     * This presenter adds itself in onBind and removes itself in onUnbind, so onBackPressed is
     * only reached while bound.
     */
    lateinit var mBackPressListeners: ArrayList<BackPressListener>

    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    var subject: Subject<Any>? = null
    lateinit var extraInfo: ExtraInfo

    /**
     * Set in initViews, which must run before any other method here because nearly all of them
     * read it.
     */
    lateinit var audioAsset: AudioAsset
    /**
     * Trimmed clip length in seconds, computed as trimRange.second - trimRange.first;
     * computeSeekPts and showCurrentTime clamp against it.
     */
    var audioDuration = 0.0
    /**
     * Written by onScrollActive; delete mode looks up a key point whose time equals this value
     * exactly.
     */
    var selectedTime = 0.0

    override fun onBind() {
        super.onBind()
        videoEditor.setEditorCallback()
        assert(context != null)
        initViews()
        // Registers for ON_STOP so that onStop pauses the player.
        activity.lifecycle.addObserver(this)
        mBackPressListeners.add(this)
    }

    override fun onUnbind() {
        super.onUnbind()
        // Maps the axis position, in ms, back to clamped video time; seekTo takes seconds, hence
        // the division by 1000.
        val clampedTime = keyPointAxis.currentTime.axisToVideoTime()
        videoPlayer.seekTo(clampedTime / 1000.0, PlayerAction.SEEKTO)

        //打点
        var ifChange = "2"
        if (videoEditor.isEditorReady()) {
            ifChange = "1"
            editorActivityViewModel.pushStep(context!!.getString(R.string.back_step_tips, context?.getText(R.string.music_key_point)))
        }
        Analytics.logEvent("edit_music_dots_confirm", HashMap<String, String>().apply {
            put("if_change", ifChange)
        })

        videoPlayer.play()
        activity.lifecycle.removeObserver(this)
        mBackPressListeners.remove(this)
    }

    /**
     * Counts a change when the list sizes differ or when any index has a different selected flag
     * or time, so the same points in a new order also count. Nothing is applied when the project
     * has no asset with this id.
     */
    private fun saveKeyPointsIfChanged() {
        val oldAudioAsset = videoEditor.project.audioAssets.firstOrNull { it.id == audioAsset.id }
        oldAudioAsset?.let {
            var changed = oldAudioAsset.keyPoints.size != audioAsset.keyPoints.size
            if (!changed) {
                for (i in 0 until oldAudioAsset.keyPoints.size) {
                    if (oldAudioAsset.keyPoints[i].selected != audioAsset.keyPoints[i].selected ||
                        oldAudioAsset.keyPoints[i].time != audioAsset.keyPoints[i].time
                    ) {
                        changed = true
                        break
                    }
                }
            }
            if (changed) {
                AudioFadeHelper.applyKeyPoints(
                    videoEditor = videoEditor,
                    audioId = audioAsset.id,
                    keyPoints = audioAsset.keyPoints
                )
            }
        }
    }

    /**
     * Clamps the player time into [trimStart, trimEnd]. For example, with bounds 2.0 and 10.0 a
     * player time of 12.0 seeks to 10.0. The seek is tagged FROM_USER, which the seek subscriber
     * ignores.
     */
    private fun clampPlayerToAudio() {
        val trimStart = FadeCalculator.computeFadeTime(videoEditor.project, audioAsset.timeRange.start, audioAsset.fadeConfig)
        val trimEnd = FadeCalculator.computeFadeTime(videoEditor.project, audioAsset.timeRange.end, audioAsset.fadeConfig)
        val playerTime = min(trimEnd, max(trimStart, videoPlayer.clampedPlaybackTime))
        videoPlayer.seekTo(playerTime, PlayerAction.FROM_USER)

        val offset = playerTime - trimStart
        keyPointAxis.sacleSeekPts = computeSeekPts()
        showCurrentTime(TimelineUtils.toTimelineTime(videoEditor.project, offset))
    }

    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    private fun initViews() {
        (topbar.findViewById<TextView>(R.id.title)).text = context?.getText(R.string.music_key_point) ?: ""

        // The cast throws if the extra is missing or is not a Long.
        val audioId = extraInfo.get("audioId") as Long

        // first throws when no project audio asset has this id.
        audioAsset = videoEditor.project.audioAssets.first { it.id == audioId }.audioClip
        val trimRange = getAudioTrimRange(FadeCalculator, videoEditor.project, audioAsset.timeRange, audioAsset)
        audioDuration = trimRange.second - trimRange.first
        (durationTv).text = String.format("/ %1s", TimeFormatter.formatSeconds(audioDuration + 0.5))

        // Must follow the audioDuration assignment, because computeSeekPts clamps to it.
        clampPlayerToAudio()
        // Seeks tagged FROM_USER are skipped, so drag-driven seeks do not scroll the axis again.
        // Every other seek updates the label and axis, and pauses playback once it passes the
        // faded end.
        addDisposable(videoPlayer.seekFlowable
                .subscribe({ type ->
                    if (type != PlayerAction.FROM_USER) {
                        val seekPts = computeSeekPts()
                        showCurrentTime(seekPts / 1000.0)
                        keyPointAxis.scrollToTime(seekPts)

                        val fadeEndTime = FadeCalculator.computeFadeTime(videoEditor.project, audioAsset.timeRange.end, audioAsset.fadeConfig)
                        if (videoPlayer.isPlaying() && videoPlayer.clampedPlaybackTime >= fadeEndTime) {
                            pausePlayback()
                        }
                    }
                }, ErrorLogger))

        playBtn.setOnClickListener { if (videoPlayer.isPaused()) startPlayback() else pausePlayback() }

        // Acts only on ACTION_DOWN but returns true for every event, so the whole gesture is
        // consumed. The mode is chosen by the visibility of addKeyPointTv, which the axis scroll
        // callbacks toggle.
        addKeyPointBtn.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Edits a copy and then reassigns it, so keyPoints always receives a new list.
                val oldKeyPoints = audioAsset.keyPoints.toMutableList()
                if (addKeyPointTv.visibility == View.VISIBLE) {
                    val pointInfo = KeyPointInfo()
                    pointInfo.selected = true
                    // Converts the axis position in ms to a source time: axis 3000, speed 2 and
                    // source start 5.0 give 3000 * 2 / 1000 + 5.0 = 11.0.
                    pointInfo.time = keyPointAxis.currentTime * audioAsset.speed / 1000.0 + audioAsset.sourceRange.start
                    val index = oldKeyPoints.indexOfFirst { it.time == pointInfo.time }
                    // A point at exactly the same time is not added twice.
                    if (index < 0) {
                        oldKeyPoints.add(pointInfo)
                        audioAsset.keyPoints = oldKeyPoints
                        updateKeyPointAxis()
                        Analytics.logEvent("edit_add_dots_click")
                    }
                } else if (addKeyPointTv.visibility == View.GONE) {
                    val pointTime = selectedTime
                    val index = oldKeyPoints.indexOfFirst { it.time == pointTime }
                    // When no point matches selectedTime exactly, nothing is removed or logged.
                    if (index >= 0) {
                        oldKeyPoints.removeAt(index)
                        audioAsset.keyPoints = oldKeyPoints
                        updateKeyPointAxis()
                        Analytics.logEvent("edit_del_dots_click")
                    }
                }
                true
            } else {
                true
            }
        }

        clearAllTv.setOnClickListener {
            val dialog = ConfirmDialogFragment2()
            dialog.setMessage(context?.getText(R.string.clear_all_key_point_tips) ?: "")
            dialog.setConfirmButton(context?.getText(R.string.clear_all_key_point)?.toString() ?: "", object : ConfirmDialogFragment2.ConfirmListener {
                override fun onClick(fragment: ConfirmDialogFragment2, view: View) {
                    // Clearing happens only after confirmation; the cancel listener does nothing.
                    audioAsset.keyPoints = arrayListOf()
                    updateKeyPointAxis()
                    Analytics.logEvent("edit_del_all_dots_click")
                }
            })
            dialog.setCancelButton(context!!.getString(R.string.all_cancel), object : ConfirmDialogFragment2.CancelListener {
                override fun onCancelClick(fragment: ConfirmDialogFragment2, view: View) {

                }
            })

            dialog.show(activity.fragmentManager, "MusicKeyPointPresenter")
        }

        keyPointAxis.setListener(object : AxisListener {
            override fun onScrollFinished(dragFinished: Boolean, dataTime: Double) {
                // Reacts only when the drag has ended: it resumes playback, seeks to the mapped
                // time and refreshes the scale position and label.
                if (dragFinished) {
                    startPlayback()
                    val clampedTime = dataTime.axisToVideoTime()
                    videoPlayer.seekTo(clampedTime / 1000.0, PlayerAction.FROM_USER)
                    keyPointAxis.sacleSeekPts = computeSeekPts()
                    showCurrentTime(dataTime / 1000.0)
                }
            }

            override fun onScrollIdle(dataTime: Double) {
                addKeyPointTv.visibility = View.VISIBLE
                deleteKeyPointTv.visibility = View.GONE
            }

            // While the axis scrolls, the button switches to delete mode and records the position
            // for the lookup.
            override fun onScrollActive(dataTime: Double) {
                selectedTime = dataTime + audioAsset.sourceRange.start
                addKeyPointTv.visibility = View.GONE
                deleteKeyPointTv.visibility = View.VISIBLE
            }
        })
        // Initial bind of waveform and key point data, made after the player was clamped so the
        // scroll position is already valid.
        updateKeyPointAxis()
    }

    /**
     * Seeks to the axis position with SEEKTO before pausing, so the seek subscriber re-syncs the
     * label and axis.
     */
    private fun pausePlayback() {
        val clampedTime = keyPointAxis.currentTime.axisToVideoTime()

        videoPlayer.seekTo(clampedTime / 1000.0, PlayerAction.SEEKTO)
        videoPlayer.pause()
        playBtn.setImageResource(R.drawable.btn_play)
    }

    private fun startPlayback() {
        videoPlayer.play()
        playBtn.setImageResource(R.drawable.btn_stop)
    }

    /**
     * Returns the player offset from the clip's faded start in timeline time, clamped to [0,
     * audioDuration] and given in ms. For example, timeline time 7.5, start 5.0 and duration 2.0
     * give min(2.5, 2.0) = 2.0, so 2000.
     */
    private fun computeSeekPts(): Double {
        val curTime = TimelineUtils.toTimelineTime(videoEditor.project, videoPlayer.clampedPlaybackTime)
        val fadeTime = FadeCalculator.computeFadeTime(videoEditor.project, audioAsset.timeRange.start, audioAsset.fadeConfig)
        val timelineStartTime = TimelineUtils.toTimelineTime(videoEditor.project, fadeTime)
        var time = max(0.0, min(curTime - timelineStartTime, audioDuration))
        return time * 1000.0
    }

    /**
     * Keeps only key points inside the clip's source window with a 0.1 margin and shifts them to
     * be relative to the source start. With start 4.0, duration 10 and speed 1.5 the window is
     * [3.9, 19.1], and a point at 10.0 becomes 6.0. Clear all is enabled only when some point
     * survives this filter.
     */
    private fun updateKeyPointAxis() {
        val scrollTime = computeSeekPts()
        val scale = keyPointAxis.scale

        var waveScaleData = WaveScaleData(scale, audioDuration * audioAsset.speed * 1000.0, audioAsset.sourceRange.start * 1000.0,
            audioAsset.path, audioAsset.fileDuration.duration * 1000.0, audioAsset.speed)
        var filterKeyPoints = audioAsset.keyPoints.filter {
            it.time >= audioAsset.sourceRange.start - 0.1 && it.time <= audioAsset.sourceRange.start + audioDuration * audioAsset.speed + 0.1
        }.map {
            it.time - audioAsset.sourceRange.start
        }
        var keyPointData = KeyPointData(scale, audioDuration * audioAsset.speed * 1000.0, filterKeyPoints, audioAsset.speed)

        clearAllTv.isEnabled = filterKeyPoints.isNotEmpty()
        var bindData = AxisBindData(scrollTime, audioDuration * 1000.0, waveScaleData, keyPointData)
        keyPointAxis.bindData(bindData)
    }

    @OnClick
    public fun onConfirm(view: View) {
        saveKeyPointsIfChanged()
        editorDialog.dismiss()
    }

    /**
     * Saves like onConfirm and returns true, so the back press goes no further.
     */
    override fun onBackPressed(): Boolean {
        saveKeyPointsIfChanged()
        editorDialog.dismiss()
        return true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        videoPlayer.pause()
    }

    /**
     * Turns an axis offset in ms into seconds after the faded start on the timeline, converts that
     * to source time, clamps it to [trimStart, trimEnd] and returns ms.
     */
    private fun Double.axisToVideoTime(): Double {
        val trimStart = FadeCalculator.computeFadeTime(videoEditor.project, audioAsset.timeRange.start, audioAsset.fadeConfig)
        val trimEnd = FadeCalculator.computeFadeTime(videoEditor.project, audioAsset.timeRange.end, audioAsset.fadeConfig)
        val timelineTime = this / 1000.0 + TimelineUtils.toTimelineTime(videoEditor.project, trimStart)
        return max(trimStart, min(TimelineUtils.toSourceTime(videoEditor.project, timelineTime), trimEnd)) * 1000.0
    }

    private fun showCurrentTime(seconds: Double) {
        // Caps the displayed time at audioDuration, so the label never passes the shown total.
        val timeText = TimeFormatter.formatSeconds((if (seconds > audioDuration) audioDuration else seconds) + 0.5)
        currentTv.text = String.format("%1s ", timeText)
    }

    /**
     * Error handler for the seek subscription: it reports the throwable and prints its stack
     * trace.
     */
    object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ErrorReporter.SchedulerFactory.report("", 129, throwable)
            throwable.printStackTrace()
        }
    }

    companion object {

    }
}
