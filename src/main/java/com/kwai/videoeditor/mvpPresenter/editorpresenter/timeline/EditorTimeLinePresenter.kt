/*
 * Connects the editor's timeline widgets (track axis, time rule, progress bar, add-track button
 * and key-frame entry) to the video player, the editor project and the shared activity view model.
 * onBind builds a TimeLineLogicProcessor with one handler per track type, subscribes to player
 * actions and editor operations, and installs this presenter as the axis listener. Axis callbacks
 * then flow one way: timeline positions arrive in milliseconds and are converted to player seconds
 * before reaching the processor, the player or the view model. Selection state is kept in sync
 * both ways between the axis and the view model's selectTrackData, and dialog state changes switch
 * the axis edit mode.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.timeline

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MusicActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.editor.KeyFrameViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.observeOperations
import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter
import com.kwai.videoeditor.proto.kn.TransitionParam
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel
import com.kwai.videoeditor.support.MusicPageOpenFrom
import com.kwai.videoeditor.utils.TimeLineDataUtils
import com.kwai.videoeditor.widget.TimeLineProgressView
import com.kwai.videoeditor.widget.TimeLineRuleView
import com.kwai.videoeditor.widget.customView.axis.TimeLineData
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.keyframe.KeyFrameEntryView
import com.kwai.videoeditor.widget.dialog.EditorDialogType

import java.util.ArrayList

import kotlin.Pair

import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AudioTrackHandler
import unnamed.BasePresenter
import unnamed.ClipTrack
import unnamed.DialogTypeUtils
import unnamed.DisplayUtils
import unnamed.EditorConfig
import unnamed.EditorDialog
import unnamed.ErrorReporter
import unnamed.ExtraInfo
import unnamed.FaceMagicTrackHandler
import unnamed.FadeCalculator
import unnamed.PipTrackHandler
import unnamed.Segment
import unnamed.StickerTrackHandler
import unnamed.TextStickerTrackHandler
import unnamed.TimeLineLogicProcessor
import unnamed.TimeLineProgressModel
import unnamed.TimeLineRuleModel
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TransitionHelper
import unnamed.VideoEffectTrackHandler
import unnamed.VideoTrackHandler
import unnamed.getId

/**
 * Presenter and listener for the axis; all fields below are usable only after onBind has run.
 */
class EditorTimeLinePresenter : BasePresenter(), NewTimeAxisView.TimeAxisListener {

    @BindView(R.id.timeline_axis)
    lateinit var timeLineAxisView: NewTimeAxisView

    @BindView(R.id.timeline_rule)
    lateinit var timeLineRuleView: TimeLineRuleView

    @BindView(R.id.timeline_progress)
    lateinit var timeLineProgressView: TimeLineProgressView

    @BindView(R.id.editor_video_add_track)
    lateinit var addTrackView:ImageView

    @BindView(R.id.editor_scroll_view)
    lateinit var scrollView: View

    @BindView(R.id.timeline_cursor)
    lateinit var cursorView : View

    @BindView(R.id.editor_video_frame_key_frame_entry)
    lateinit var frameKeyEntry:KeyFrameEntryView

    /**
     * Created in onBind; receives the drag and resize events from the axis and passes them to the
     * handler registered for the track's type.
     */
    lateinit var timeLineLogicProcessor: TimeLineLogicProcessor

    lateinit var editorActivityViewModel: EditorActivityViewModel

    /**
     * Fades the add-track button in; its update listener maps 0..1 to an image alpha of 0..255.
     */
    private var showAnimation = ValueAnimator.ofFloat(0f ,1f)

    /**
     * Fades the add-track button out, the reverse of showAnimation.
     */
    private var hideAnimation = ValueAnimator.ofFloat(1f ,0f)

    /**
     * Stays null until the end of onBind, so the safe calls on it do nothing before then.
     */
    var keyFrameViewModel : KeyFrameViewModel? = null

    /**
     * Must be assigned before onBind, which first reads it when creating the logic processor.
     */
    lateinit var videoEditor: VideoEditor

    lateinit var videoPlayer: VideoPlayer


    override fun onBind() {
        super.onBind()

        // The processor must exist before any handler can be registered on it.
        timeLineLogicProcessor = TimeLineLogicProcessor(videoPlayer, videoEditor)
        // One audio handler instance is shared by all four audio track types, while each text
        // sticker type gets its own instance.
        val audioTrackDragHandler = AudioTrackHandler()
        timeLineLogicProcessor.registerTrackHandler(TrackType.AUDIO_MUSIC, audioTrackDragHandler)
        timeLineLogicProcessor.registerTrackHandler(TrackType.AUDIO_SOUND_EFFECT, audioTrackDragHandler)
        timeLineLogicProcessor.registerTrackHandler(TrackType.AUDIO_RECORD, audioTrackDragHandler)
        timeLineLogicProcessor.registerTrackHandler(TrackType.AUDIO_TTS, audioTrackDragHandler)
        timeLineLogicProcessor.registerTrackHandler(TrackType.STICKER, StickerTrackHandler())
        timeLineLogicProcessor.registerTrackHandler(TrackType.STICKER_SUBTITLE, TextStickerTrackHandler())
        timeLineLogicProcessor.registerTrackHandler(TrackType.STICKER_TEXT, TextStickerTrackHandler())
        timeLineLogicProcessor.registerTrackHandler(TrackType.FACE_MAGIC, FaceMagicTrackHandler())
        timeLineLogicProcessor.registerTrackHandler(TrackType.VIDEO_EFFECT, VideoEffectTrackHandler())
        timeLineLogicProcessor.registerTrackHandler(TrackType.VIDEOTRACK, VideoTrackHandler())
        timeLineLogicProcessor.registerTrackHandler(TrackType.PICTURE_IN_PICTURE, PipTrackHandler())
        
        // Runs once at bind time so the project's mute state matches the volumes of its video
        // tracks.
        updateOriginalSoundState()

        editorActivityViewModel.action.observe(getActivity(), Observer { array ->
            timeLineAxisView.setDisplayMode(array)
        })

        // Dialog visibility drives three separate reactions below; each check is independent, so
        // one state change can trigger several of them.
        editorActivityViewModel.popWindowState.observe(getActivity(), Observer { dialogDismissState ->

            if (!dialogDismissState.isShowing()) {
                // Closing the background dialog drops a selected video track, and only a video
                // track.
                if (dialogDismissState.getDialogType() == EditorDialogType.BACKGROUND) {
                    if (editorActivityViewModel.selectTrackData.value?.isSelect == true
                            && editorActivityViewModel.selectTrackData.value?.type == TrackType.VIDEOTRACK) {
                        editorActivityViewModel.unSelectCurrentTrackData()
                    }
                }
            }

            // Track dialogs put the axis into edit mode while shown and take it out when hidden,
            // but only if an editable track is currently selected.
            if (DialogTypeUtils.isTrackDialog(dialogDismissState.getDialogType())) {
                if (dialogDismissState.isShowing()) {
                    val trackData = editorActivityViewModel.selectTrackData.value

                    val currentSelectTrackData = editorActivityViewModel.selectTrackData.value
                    if (DialogTypeUtils.isEditableTrackType(trackData?.type) && currentSelectTrackData != null && currentSelectTrackData.isSelect) {
                        timeLineAxisView.setEditMode(true, DialogTypeUtils.getEditMode(dialogDismissState.getDialogType()))
                    }

                } else {
                    val trackData = editorActivityViewModel.selectTrackData.value

                    if (DialogTypeUtils.isEditableTrackType(trackData?.type)) {
                        val currentSelectTrackData = editorActivityViewModel.selectTrackData.value
                        if (currentSelectTrackData != null && currentSelectTrackData.isSelect) {
                            timeLineAxisView.setEditMode(false, DialogTypeUtils.getEditMode(dialogDismissState.getDialogType()))
                        }
                    }
                }
                // Track dialogs refresh the axis on every state change, shown or hidden.
                timeLineAxisView.refresh()
            }

            // These dialogs can change what the track views display, so the axis is refreshed on
            // both show and dismiss.
            if (dialogDismissState.getDialogType() == EditorDialogType.AUDIO_VOLUME
                    || dialogDismissState.getDialogType() == EditorDialogType.SPEED
                    || dialogDismissState.getDialogType() == EditorDialogType.FADE_IN_OUT) {
                timeLineAxisView.refresh()
            }
        })

        // Mirrors view-model selection onto the axis; each branch acts only when the axis
        // disagrees, which avoids re-selecting a marker that is already selected.
        editorActivityViewModel.selectTrackData.observe(getActivity(), Observer { data ->
            if (data != null) {
                if (data!!.isSelect && data!!.id != timeLineAxisView.selectedTrackId) {
                    timeLineAxisView.selectMarkerById(true, data!!.id)
                } else if (!data!!.isSelect && data!!.id == timeLineAxisView.selectedTrackId) {
                    timeLineAxisView.selectMarkerById(false, data!!.id)
                } else if (!data!!.isSelect && data!!.id == timeLineAxisView.selectionState.selectedId) {
                    // deselected while a refresh rebuilds the timeline: the rebuilt timeline must not select it again
                    timeLineAxisView.selectionState.selectedId = 0L
                }
            }
        })

        // The axis is bound before it gets the listener, so it has the editor and player when
        // callbacks start.
        timeLineAxisView.bind(videoEditor, videoPlayer)

        showAnimation.duration = 150
        hideAnimation.duration = 150

        // Sets the button alpha on every animation frame, e.g. 0.5 gives an alpha of 127.
        showAnimation.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            addTrackView.imageAlpha = (animatedValue * 255).toInt()
        }

        showAnimation.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            // The enabled flag flips when the fade starts, and updateAddTrackButton reads it as
            // the button's current state.
            override fun onAnimationStart(animation: Animator?) {
                addTrackView.isEnabled = true
            }
        })

        hideAnimation.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                addTrackView.isEnabled = false
            }
        })


        hideAnimation.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            addTrackView.imageAlpha = (animatedValue * 255).toInt()
        }

        // On each player action, looks up the video segment under the clamped cursor and shows or
        // hides the add-track button for its type; nothing changes when no segment is there.
        var flowable = videoPlayer.getPlayerActionObservable()
        flowable?.subscribe({ action ->
            var time = videoPlayer.getClampedPlaybackTime()
            var model = TimelineUtils.getVideoTrackAt(videoEditor.getProject(), time)
            if (model != null) {
                updateAddTrackButton(model.getPlayerTrackType())
            }
        }, ErrorReporter.createErrorConsumer("", 219))?.let {
            addDisposable(it)
        }

        // Second subscription to the same player actions: it drops a video selection the cursor
        // has left and refreshes the key-frame menu for the marker selected on the axis.
        addDisposable(videoPlayer.getPlayerActionObservable()!!.subscribe({
            val time = videoPlayer.getClampedPlaybackTime()
            unselectTrackIfNotAt(time)
            timeLineAxisView.selectedMarkerView?.let {
                updateKeyFrameMenu(time, it.data.getId(), it.data.getViewType())
            }
        }, { ErrorReporter.report("", 240, it) }))

        // Registers this presenter for all axis callbacks, such as clicks, drags, resizes and
        // scrolls.
        timeLineAxisView.setListener(this)

        bindPlayerAndEditorObservers()

        timeLineAxisView.setKeyFrameListener(object: NewTimeAxisView.KeyFrameListener{
            // Seeks the player to the key frame the axis reports at the start.
            override fun onKeyFrameStart(d: Double?) {
                // The axis passes null when the playhead is on no key frame of the selected track
                seekToKeyFrame(d ?: return)
            }

            override fun onKeyFrameUpdate(d: Double?) {
                // Forwards the key frame position as is, null included, so the view model also
                // learns when no key frame is selected.
                editorActivityViewModel.setSelectedKeyFrame(d)
            }

            // The key frame position arrives in milliseconds of timeline time
            fun seekToKeyFrame(d: Double) {
                // Converts milliseconds to seconds of timeline time, then to player time, before
                // seeking.
                val time = TimelineUtils.toPlayerTime(videoEditor.getProject(), d / 1000.0)
                videoPlayer.seek(time, PlayerAction.SEEKTO)
            }

        })
        
        // Runs last, so the key-frame view model is null for anything that happened earlier in
        // onBind.
        initKeyFrameViewModel()

    }

    override fun onUnbind() {
        super.onUnbind()
        // Releases the axis resources taken when it was bound in onBind.
        timeLineAxisView.release()
    }

    private fun initKeyFrameViewModel(){
        // Taken from the activity scope, so other presenters of the same activity share this
        // instance.
        keyFrameViewModel = ViewModelProviders.of(getActivity()).get(KeyFrameViewModel::class.java)
    }

    /**
     * Builds a full progress model from the project: cursor position converted to timeline time,
     * total duration, the axis's current and maximum scale, and the per-clip ratios.
     */
    private fun buildProgressModel(): TimeLineProgressModel {
        val cursor = videoPlayer.getClampedPlaybackTime()
        val totalDuration = TimelineUtils.getTotalDuration(videoEditor.getProject())
        val currentTimelineTime = TimelineUtils.toTimelineTime(videoEditor.getProject(), cursor)
        val currentScale = timeLineAxisView.getScale()
        val maxScale = timeLineAxisView.getMaxScale()
        val clipTimelinePositions = getClipPositions()
        return TimeLineProgressModel(currentTimelineTime, totalDuration, currentScale, maxScale, clipTimelinePositions)
    }

    /**
     * The rule model needs only the total duration and the per-clip ratios, not the cursor or the
     * scale.
     */
    private fun buildRuleModel() : TimeLineRuleModel {
        val totalDuration = TimelineUtils.getTotalDuration(videoEditor.getProject())
        val clipTimelinePositions = getClipPositions()
        return TimeLineRuleModel(totalDuration, clipTimelinePositions)
    }

    /**
     * Returns, in track order, each video clip's timeline span divided by its own duration; for
     * example, a 4 s clip that covers 2 s of timeline gives 0.5.
     */
    fun getClipPositions() : List<Double> {
        var result = mutableListOf<Double>()
        videoEditor.getProject().getVideoTracks().forEach { clip ->
            val totalDuration = clip.getDuration()
            val startTimeline = TimelineUtils.getTrackStartTime(videoEditor.getProject(), clip.getId())
            val endTimeline = TimelineUtils.getTrackEndTime(videoEditor.getProject(), clip.getId())
            val rate  = (endTimeline - startTimeline) / totalDuration
            result.add(rate)
        }
        return result
    }

    /**
     * Drops the selection when the selected video track no longer lies under the given player
     * time.
     */
    private fun unselectTrackIfNotAt(time: Double) {
        val selectedVideoTrackId = timeLineAxisView.selectVideoTrackId
        val selectVideoTrack = videoEditor.getProject().findVideoTrack(selectedVideoTrackId)

        // A selected id that matches no video track in the project leaves the selection alone.
        if (selectVideoTrack != null) {
            // Compares against the first video clip at that time; a clip with a different id, or
            // no clip at all, ends the selection.
            val clip = videoEditor.getProject().getVideoTracksAt(time)?.first()
            if (clip == null || clip.getId() != selectedVideoTrackId) {
                editorActivityViewModel.unSelectCurrentTrackData()
            }
        }
    }

    private fun bindPlayerAndEditorObservers() {
        val flowable = videoPlayer.getPlayerActionObservable()
        if (flowable != null) {
            // Player actions only need a light rule redraw, so no new model is built.
            addDisposable(videoPlayer.getPlayerActionObservable()!!.subscribe({ action ->
                updateRuleView(false)
            }, { ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci50aW1lbGluZS5FZGl0b3JUaW1lTGluZVByZXNlbnRlciRpbml0VGltZUxpbmVSdWxlU2NhbGUkMg==", 288, it) }))
        }

        // Each editor operation can change durations and clips, so both models are rebuilt; the
        // work is posted to the axis view so it runs on the main thread after messages already
        // queued.
        addDisposable(videoEditor.observeOperations().subscribe({ action ->
            timeLineAxisView.post {
                updateRuleView(true)
                updateProgressView(true)
            }
        }, { ErrorReporter.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci50aW1lbGluZS5FZGl0b3JUaW1lTGluZVByZXNlbnRlciRpbml0VGltZUxpbmVSdWxlU2NhbGUkNA==", 297, it) }))
    }

    override fun onAddMusicClick() {
        // Playback is paused before the music picker opens.
        videoPlayer.pause()
        MusicActivity.startMusicActivity(getActivity(), 102, MusicPageOpenFrom.FROM_EDITOR_PRO)
        Analytics.logEvent("edit_sound_music_add")
    }

    override fun onAddTrackClick() {
        var fileArray: ArrayList<String>? = null
        // Paths of the current video tracks are passed on only when the config asks for them;
        // empty paths are filtered out, and otherwise null is passed.
        if (EditorConfig.isShowSelectedMaterials()) {
            fileArray = videoEditor.getProject().getVideoTracks()
                    .filter { it.getPath().isNotEmpty() }
                    .map { it.getPath() }
                    .toCollection(arrayListOf())
        }
        // The picker is launched, and the click logged, only when the context is an Activity;
        // otherwise the click does nothing.
        if (getContext() is Activity) {
            StartCreateActivity.launchWithParams(getContext() as Activity, true, 0, 100, "edit", fileArray)
            Analytics.logEvent("edit_video_add_click")
        }
    }


    /**
     * Uses the button's enabled flag as its visible state and starts a fade only when the state
     * must change and that fade is not already running; track types other than video and picture
     * leave the button as it is.
     */
    private fun updateAddTrackButton(trackType: Int) {
        if (trackType == Segment.PlayerTrackType.getVideoType()) {
            if (!addTrackView.isEnabled && !showAnimation.isRunning) {
                showAnimation.start()
            }
        } else if (trackType == Segment.PlayerTrackType.getPictureType()) {
            if (addTrackView.isEnabled && !hideAnimation.isRunning) {
                hideAnimation.start()
            }
        }
    }

    /**
     * A long click is ignored while a dialog is showing; a dialog that is absent or hidden lets it
     * through.
     */
    override fun onTrackLongClick(trackData: TimeLineData.TrackData) {
        var dismissPopWindowState = editorActivityViewModel.popWindowState.value
        if (dismissPopWindowState != null) {
            var value = editorActivityViewModel.popWindowState.value
            if (value == null || value!!.isShowing()) {
                return
            }
        }

        var info = ExtraInfo()
        info.put("track_id", trackData.getId())
        // View type 18 is sent as a picture-in-picture track, and every other view type as a video
        // track.
        if (trackData.getViewType() == 18) {
            info.put("track_type", TrackType.PICTURE_IN_PICTURE)
        }else {
            info.put("track_type", TrackType.VIDEOTRACK)
        }
        info.put("dialog_title", getActivity().getString(R.string.editor_music_editor_voice))

        EditorDialog.newInstance(getContext()!!, getInjectObjects(), editorActivityViewModel,
                        EditorDialogType.TRACK_AUDIO_FILTER, info).show(getActivity())
    }

    /**
     * The click is published to the view model first; then the cursor moves onto the track for the
     * listed types, while other track data only gets the publish.
     */
    override fun onTrackClick(trackData: TimeLineData.TrackData) {

        editorActivityViewModel.clickListener.onNext(trackData)

        when(trackData){
            is TimeLineData.VideoTrackData ->seekToTransitionTrack(trackData)
            is TimeLineData.StickerTrackData -> seekToNearestEdge(trackData)
            is TimeLineData.SubtitleTrackData -> seekToNearestEdge(trackData)
            is TimeLineData.FaceMagicTrackData -> seekToNearestEdge(trackData)
            is TimeLineData.PipTrackData -> seekToNearestEdge(trackData)
            is TimeLineData.VideoEffectTrackData -> seekToNearestEdge(trackData)
        }
    }

    override fun onTimelineIdle(isIdle: Boolean) {
        // Clears the scrolling flag whatever the isIdle argument is, undoing what onScrolled sets.
        editorActivityViewModel.setTimeLineScrolling(false)
    }

    override fun onDragTrack(track: TimeLineData.TrackData) {
        timeLineLogicProcessor.onTrackDrag(track)
    }

    override fun onTrackDragStart(track: TimeLineData.TrackData, isVideoType: Boolean) {
        // Time labels are hidden while dragging and shown again during resizing.
        timeLineProgressView.setShowTime(false)
        timeLineRuleView.setShowTime(false)
        timeLineLogicProcessor.onTrackDragStart(track, isVideoType)


    }

    override fun onTrackMoved(track: TimeLineData.TrackData, fromX: Double, toX: Double) {
        // Axis x positions are timeline milliseconds; they are converted to seconds and then to
        // player time.
        val fromTime = TimelineUtils.toPlayerTime(videoEditor.getProject(), fromX / 1000)
        val toTime = TimelineUtils.toPlayerTime(videoEditor.getProject(), toX / 1000)
        timeLineLogicProcessor.onTrackMoved(track, fromTime, toTime)
        // Moving a track ends any open key-frame menu.
        keyFrameViewModel?.dismissKeyFrameMenu()
    }

    override fun onTrackDragEnd() {
        timeLineLogicProcessor.onTrackDragEnd()
    }

    override fun onTrackReorder(track: TimeLineData.TrackData) {
        // Reorders tracks in the view model around the dragged track's id.
        editorActivityViewModel.tracksSort(track.getId())
    }

    override fun onTrackResizeStart(track: TimeLineData.TrackData, isStartedTrimTrack: Boolean) {
        timeLineProgressView.setShowTime(true)
        timeLineRuleView.setShowTime(true)
        // Deselects at the start of a trim; onTrackResize restores the selection when the trim
        // ends.
        editorActivityViewModel.unSelectCurrentTrackData(isStartedTrimTrack)
    }

    override fun onTrackResizeAt(track: TimeLineData.TrackData, isTrimStart: Boolean, offset: Double, totalWidth: Double) {
        timeLineProgressView.setShowTime(true)
        timeLineRuleView.setShowTime(true)
        val (start, duration) = computeTrimRange(track, isTrimStart, offset, totalWidth)
        // computeTrimRange returns milliseconds, so both values are divided by 1000 to give
        // seconds for the processor.
        timeLineLogicProcessor.onTrackResizeAt(track, isTrimStart, start / 1000, duration / 1000)

    }

    /**
     * Final resize step: it hands the processor the trimmed range in seconds, restores the
     * selection and refreshes the key-frame menu for the cursor.
     */
    override fun onTrackResize(track: TimeLineData.TrackData, isTrimming: Boolean, offset: Double, totalWidth: Double) {
        val (start, duration) = computeTrimRange(track, isTrimming, offset, totalWidth)
        timeLineLogicProcessor.onTrackResize(track, isTrimming, start / 1000, duration / 1000)
        // the trim's start deselected the track, which the timeline keeps selected: it is selected again
        editorActivityViewModel.setSelectTrackData(track.getId(), TimeLineDataUtils.getTrackType(track))
        updateKeyFrameMenu(videoPlayer.getClampedPlaybackTime(), track.getId(), track.getViewType())
    }

    /**
     * Moves the key-frame entry vertically to follow the axis offset, placed 8.5 dp (converted to
     * pixels) above it.
     */
    override fun onKeyFrameEntryMove(offset: Int) {

        val params = frameKeyEntry.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = offset  - DisplayUtils.dp2px(getContext(), 8.5f)
        frameKeyEntry.requestLayout()
    }

    override fun onTrackResizing(track: TimeLineData.TrackData, offset: Double, totalWidth: Double) {

        // Both edges arrive in timeline milliseconds and are converted to player seconds.
        val startTime = TimelineUtils.toPlayerTime(videoEditor.getProject(), offset / 1000)
        val endTime = TimelineUtils.toPlayerTime(videoEditor.getProject(), totalWidth / 1000)

        timeLineLogicProcessor.onTrackResizing(track, startTime, endTime)
    }

    /**
     * Returns the trimmed start and length in milliseconds. Video tracks are scaled by speed and
     * then clamped to their fade effect's clip range; other tracks go through timeline-to-player
     * time conversion. Example: offset 2000, width 6000, speed 2 gives 4000 and 12000; a fade
     * range of 1 s to 10 s then gives max(4000, 1000) = 4000 and min(12000, 10000) = 10000.
     */
    private fun computeTrimRange(track: TimeLineData.TrackData, isTrimStart: Boolean, offset: Double, totalWidth: Double) : Pair<Double, Double> {
        var start = offset
        var duration = totalWidth
        if (track is TimeLineData.VideoTrackData) {
            start = offset * track.getSpeed()
            duration = totalWidth * track.getSpeed()
            val fadeVideoEffect = FadeCalculator.findVideoTrack(track.getId(), videoEditor.getProject())
            if (fadeVideoEffect != null) {
                val effectStartMs = fadeVideoEffect.getClipRange().getStartTime() * 1000
                val effectEndMs = fadeVideoEffect.getClipRange().getEndTime() * 1000
                start = Math.max(start, effectStartMs)
                duration = Math.min(duration, effectEndMs)
                // When clamping leaves start at or past the second value, the fade effect's own
                // range is used as is.
                if (start >= duration) {
                    start = effectStartMs
                    duration = effectEndMs
                }
            }
        } else {
            // Converts timeline milliseconds to player seconds and back to milliseconds, e.g. 3000
            // ms becomes 3 s before conversion.
            start = TimelineUtils.toPlayerTime(videoEditor.getProject(), offset / 1000) * 1000
            duration = TimelineUtils.toPlayerTime(videoEditor.getProject(), totalWidth / 1000) * 1000
        }
        return Pair(start, duration)
    }

    override fun onKeyFrameDelete() {
    }

    override fun onTrackSelected(trackData: TimeLineData.TrackData?) {

        // A null track gives id 0 together with whatever type TimeLineDataUtils returns for null.
        var selectData = SelectTrackData(trackData?.getId() ?: 0,
                TimeLineDataUtils.getTrackType(trackData),
                true)

        // The view model is written only when the built value differs from its current one, so
        // repeated selection of the same track does not emit again.
        if (selectData != editorActivityViewModel.selectTrackData.value) {
            editorActivityViewModel.setSelectTrackData(trackData?.getId() ?: 0,
                    TimeLineDataUtils.getTrackType(trackData))
        }
    }

    override fun onMuteClick(view: View) {
        toggleOriginalSound()
        // Builds an undo tip from the mute label and pushes it as an undo step after the toggle.
        var toastString = getContext()!!.getString(R.string.back_step_tips, getContext()!!.getString(R.string.editor_mute))
        editorActivityViewModel.pushStep(toastString)
    }

    override fun onScrolled(isManual: Boolean, dx: Int, dy: Int, offsetX: Int, px: Int) {
        // Marks the timeline as scrolling until onTimelineIdle clears it, and redraws the progress
        // view without a rebuild.
        editorActivityViewModel.setTimeLineScrolling(true)
        updateProgressView(false)
    }

    override fun onScaleChanged(scale: Float) {
        updateRuleView(false)
    }

    override fun onZoomEnd(scale: Float) {
    }

    override fun onZoomChanged(scale: Float) {
        // A scale of exactly 1 is logged as shrink.
        val zoomFlag = if (scale > 1) "expand" else "shrink"
        Analytics.logEventWithParams("edit_timeline_change", AnalyticsParams.of(android.util.Pair("from", zoomFlag)))
    }

    /**
     * Click on a video track: moves the cursor 10 ms inside the nearest edge of that track, unless
     * the cursor is already on it.
     */
    private fun seekToTransitionTrack(trackData: TimeLineData.VideoTrackData) {
        val playerTime =  videoPlayer.getClampedPlaybackTime()
        val selectedVideoTrack = TimelineUtils.getVideoTrackAt(videoEditor.getProject(), playerTime)
        if (selectedVideoTrack != null && selectedVideoTrack.getId() == trackData.getId()) {
            return
        }

        if (videoEditor.getProject().findVideoTrack(trackData.getId()) == null) {
            return
        }
        // Start and end are in player time here, compared directly with the player cursor.
        val trackStart = TimelineUtils.getTrackStartTime(videoEditor.getProject(), trackData.getId())
        val trackEnd = TimelineUtils.getTrackEndTime(videoEditor.getProject(), trackData.getId())
        if (trackEnd < 0) {
            return
        }
        // A track ahead of the cursor is entered at its start, otherwise at its end; for example,
        // cursor 5.0 with a track from 8 to 12 seeks to 8.01.
        var newPlayerTime = if (trackStart > videoPlayer.getClampedPlaybackTime()) {
            trackStart + 0.01
        } else {
            trackEnd - 0.01
        }

        // Keeps the seek target from being negative.
        if (newPlayerTime <= 0) {
            newPlayerTime = 0.0
        }
        videoPlayer.pause()
        videoPlayer.seek(newPlayerTime, PlayerAction.SEEKTO)
    }

    /**
     * Sends the view model a transition selection: without a tail it clears the selection; at the
     * head position it sends a state with no track and index 0; otherwise the state carries the
     * clicked track's id and its index twice.
     */
    private fun updateVideoTransition(trackData: TimeLineData.VideoTrackData, type : EditorTransitionDialogPresenter.VideoPositionType, hasTail: Boolean) {
        if (!hasTail) {
            editorActivityViewModel.setVideoTransition(EditorTransitionDialogPresenter.TransitionChangeAction(EditorTransitionDialogPresenter.TransitionChangeActionValue.CLEAR_SELECT_STATE,
                    null))
        } else {
            if (type == EditorTransitionDialogPresenter.VideoPositionType.POSITION_HEAD) {
                val transitionState = EditorTransitionDialogPresenter.TransitionState(type, null,
                        0, 0)
                editorActivityViewModel.setVideoTransition(EditorTransitionDialogPresenter.TransitionChangeAction(EditorTransitionDialogPresenter.TransitionChangeActionValue.NEW_SELECT,
                        transitionState))
            } else {
                val transitionState = EditorTransitionDialogPresenter.TransitionState(type, trackData.getId(),
                        trackData.getIndex(), trackData.getIndex())
                editorActivityViewModel.setVideoTransition(EditorTransitionDialogPresenter.TransitionChangeAction(EditorTransitionDialogPresenter.TransitionChangeActionValue.NEW_SELECT,
                        transitionState))
            }
        }
    }

    override fun onTransitionClick(trackData: TimeLineData.VideoTrackData, positionType: EditorTransitionDialogPresenter.VideoPositionType) {
        val transitionParam = TransitionParam()
        transitionParam.type = 0
        transitionParam.value = 0.0
        // Applies a transition to the clicked track, and its result decides what the transition
        // selection becomes.
        val transitionId = TransitionHelper.applyTransition(videoEditor, trackData.getId(), transitionParam)
        updateVideoTransition(trackData, positionType, transitionId)

    }

    /**
     * A forced update rebuilds the whole model from the project; otherwise the view's existing
     * model gets only a new cursor time and scale, and nothing is drawn if the view has no model
     * yet.
     */
    private fun updateProgressView(forceUpdate: Boolean) {
        if (forceUpdate) {
            val model = buildProgressModel() ?: return
            timeLineProgressView.updateModel(model)
        } else {
            val model = timeLineProgressView.getModel()
            val currentScale = timeLineAxisView.getScale()
            val cursor = videoPlayer.getClampedPlaybackTime()
            val currentTimelineTime = TimelineUtils.toTimelineTime(videoEditor.getProject(), cursor)
            model?.let {
                it.setCurrentTime(currentTimelineTime)
                it.setScale(currentScale)
            }

            if (model != null) {
                timeLineProgressView.updateModel(model)
            }
        }

    }

    /**
     * Sets the project mute state to 1; updateOriginalSoundState and toggleOriginalSound read 1 as
     * muted.
     */
    fun muteOriginalSound(showToast: Boolean) {
        if (showToast) {
            ToastUtils.show(getContext(), getContext()!!.getString(R.string.video_origin_sound_closed))
        }
        videoEditor.setMuteState(1, true)
    }

    fun restoreOriginalSound(showToast: Boolean) {
        if (showToast) {
            ToastUtils.show(getContext(), getContext()!!.getString(R.string.video_origin_sound_opened))
        }
        // Mute state 0 means the original sound is playing.
        videoEditor.setMuteState(0, true)

        // When every track is silent, give all of them a default volume again
        val allDisableOriginSound = videoEditor.getProject().getVideoTracks().all { it.getVolume() == 0.0 }

        // An empty track list also counts as all silent, and then the loop below simply has
        // nothing to do.
        if (allDisableOriginSound) {
            videoEditor.getProject().getVideoTracks().forEach { videoTrack ->
                val segmentAudioFilterModel  = videoTrack.getAudioFilter()
                // Only the last track is flagged as last in the update call; for three tracks,
                // only the third gets true.
                val isLastTrack = videoEditor.getProject().getVideoTracks().indexOf(videoTrack) == videoEditor.getProject().getVideoTracks().size - 1
                videoEditor.updateTrackAudioFilter(videoTrack.getId(), 0.5, segmentAudioFilterModel!!, isLastTrack)
            }
        }
    }

    fun toggleOriginalSound() {
        // Switches between the two states based on the project flag, with a toast either way.
        if (videoEditor.getProject().getMuteState() == 1) {
            restoreOriginalSound(true)
        } else {
            muteOriginalSound(true)
        }
    }

    private fun updateOriginalSoundState() {
        // Picture tracks carry no sound, so they do not count as audible tracks
        val isOriginalSoundMute = videoEditor.getProject().getMuteState() == 1
        val allDisableOriginSound = videoEditor.getProject().getVideoTracks().all { it.getVolume()  == 0.0 || it.getPlayerTrackType() == Segment.PlayerTrackType.getPictureType() }

        // Without a toast: mutes when the project flag says so or no track can be heard, and
        // restores otherwise; an empty track list mutes.
        if (isOriginalSoundMute || allDisableOriginSound) {
            muteOriginalSound(false)
        } else {
            restoreOriginalSound(false)
        }
    }

    /**
     * Only a forced update builds a model; otherwise the view receives null.
     */
    fun updateRuleView(forceUpdate: Boolean) {
        val model = if (forceUpdate) buildRuleModel() else null
        timeLineRuleView.updateModel(model)
    }

    /**
     * Looks up the clip by view type, using the Long parameter time as the track id, and converts
     * player time offset into that track's time. The axis key frame is updated, and the key-frame
     * menu is dismissed when the cursor no longer matches it.
     */
    fun updateKeyFrameMenu(offset: Double, time: Long, viewType:Int) {
        val clipTrack: ClipTrack? = when(viewType) {
            0
            -> videoEditor.getProject().findVideoTrack(time)
            14
            -> videoEditor.getProject().findStickerById(time)
            18
            ->videoEditor.getProject().getOverlayTrackById(time)
            else ->  null
        }

        clipTrack?.let { track ->
            val frameTime = TimelineUtils.toTrackTime(videoEditor.getProject(), offset, track)
            timeLineAxisView.updateKeyFrameById(track.getId(), frameTime)
            if (viewType == 18) {
                // For these tracks, the menu stays open only while a key frame lies exactly at the
                // cursor's track time.
                if (!track.getKeyFrameInfo().hasKeyFrameAt(frameTime)) {
                    keyFrameViewModel?.dismissKeyFrameMenu()
                }
            } else if (viewType == 14) {
                // Converts the sticker's display range start and end into the bounds the player
                // cursor is checked against, using the sticker's speed.
                val fadeInEnd = FadeCalculator.convertTrackTime(videoEditor.getProject(), track.getDisplayRange().getStartTime(), track.getSpeed())
                val fadeOutStart = FadeCalculator.convertTrackTime(videoEditor.getProject(), track.getDisplayRange().getEndTime(), track.getSpeed())
                // The menu is dismissed when the player cursor falls before the converted start or
                // after the converted end.
                if (videoPlayer.getClampedPlaybackTime() < fadeInEnd || videoPlayer.getClampedPlaybackTime() > fadeOutStart) {
                    keyFrameViewModel?.dismissKeyFrameMenu()
                }
            } else if (viewType == 0) {
                if (!track.getKeyFrameInfo().hasKeyFrameAt(frameTime)) {
                    keyFrameViewModel?.dismissKeyFrameMenu()
                }
            }
        }
    }

    /**
     * Seeks the player and also tells the editor the new play time.
     */
    fun seekTo(time: Double) {
        videoPlayer.seek(time, PlayerAction.SEEKTO)
        videoEditor.updatePlayTime(time)
    }

    /**
     * Click on a non-video track: seeks just inside the nearest edge of the track unless it
     * already lies under the cursor. Face magic and video effect tracks keep an extra 0.033 s
     * inset; all other types use 0.
     */
    fun seekToNearestEdge(track: TimeLineData.TrackData) {
        val time =  videoPlayer.getClampedPlaybackTime()
        var audios: Array<out Any>? = null
        var offset = 0.033

        if (track is TimeLineData.AudioTrackData) {
            audios = videoEditor.getProject().getAudioAssetsAt(time)
            offset = 0.0
        } else if (track is TimeLineData.StickerTrackData) {
            audios = videoEditor.getProject().getStickersAt(time).toTypedArray<Any>()
            offset = 0.0
        } else if (track is TimeLineData.FaceMagicTrackData) {
            audios = TimelineUtils.getFaceMagicsAt(videoEditor.getProject(), time)
        } else if (track is TimeLineData.VideoEffectTrackData) {
            audios = videoEditor.getProject().getEffectsAt(time).toTypedArray<Any>()
        } else if (track is TimeLineData.SubtitleTrackData) {
            audios = videoEditor.getProject().getSubtitlesAt(time)
            offset = 0.0
        } else if (track is TimeLineData.PipTrackData) {
            audios = videoEditor.getProject().getOverlayTracksAt(time).toTypedArray<Any>()
            offset = 0.0
        } else {
            offset = 0.0
        }

        // Nothing to do when the clicked track is already under the cursor
        audios?.forEach { audio ->
            if(audio is ClipTrack) {
                if (audio.getId() == track.getId()) {
                    return
                }
            } else if (audio is VideoFaceMagicModel) {
                if (audio.getId() == track.getId()) {
                    return
                }
            }
        }


        // The track's start and end are in timeline milliseconds, converted here to seconds.
        val trackStart = track.getStartMs() / 1000.0
        val trackEnd = track.getEndMs() / 1000.0
        if (trackEnd < 0) {
            return
        }

        // Compares against the cursor in timeline time; for example, cursor at 3.0 and a face
        // magic from 5000 to 9000 ms gives 5.0 + 0.01 + 0.033 = 5.043.
        var newPlayerTime = if (trackStart > TimelineUtils.toTimelineTime(videoEditor.getProject(), time)) {
            trackStart + 0.01 + offset
        } else {
            trackEnd - 0.01 - offset
        }

        if (newPlayerTime <= 0) {
            newPlayerTime = 0.0
        }

        videoPlayer.pause()

        // The timeline target is converted back to player time before seeking.
        seekTo(TimelineUtils.toPlayerTime(videoEditor.getProject(), newPlayerTime))
    }

}
