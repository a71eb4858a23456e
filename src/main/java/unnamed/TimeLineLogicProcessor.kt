package unnamed

import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.utils.TimeLineDataUtils
import com.kwai.videoeditor.widget.customView.axis.TimeLineData

/** Turns the timeline's drag and trim gestures into project edits, through the handler of each track type. */
class TimeLineLogicProcessor(private val videoPlayer: VideoPlayer, private val videoEditor: VideoEditor) {

    private val handlers = HashMap<TrackType, TrackHandler>()
    private var dragging = false

    fun registerTrackHandler(type: TrackType, handler: TrackHandler) {
        handlers[type] = handler
    }

    private fun handlerOf(track: TimeLineData.TrackData): TrackHandler? = handlers[TimeLineDataUtils.getTrackType(track)]

    fun onTrackDragStart(track: TimeLineData.TrackData, isVideoType: Boolean) {
        dragging = true
        videoPlayer.pause()
    }

    fun onTrackDrag(track: TimeLineData.TrackData) {
        dragging = true
    }

    fun onTrackMoved(track: TimeLineData.TrackData, fromTime: Double, toTime: Double) {
        handlerOf(track)?.move(videoEditor, track, fromTime, toTime) ?: return
        videoEditor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, true)
    }

    fun onTrackDragEnd() {
        dragging = false
    }

    /** A trim step while the handle is held: the edit is applied without announcing it. */
    fun onTrackResizeAt(track: TimeLineData.TrackData, isTrimStart: Boolean, start: Double, end: Double) {
        handlerOf(track)?.trim(videoEditor, track, start, end) ?: return
        videoEditor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, false)
    }

    /** The trim is done: applied, kept as an undo step and announced. */
    fun onTrackResize(track: TimeLineData.TrackData, isTrimStart: Boolean, start: Double, end: Double) {
        handlerOf(track)?.trim(videoEditor, track, start, end) ?: return
        videoEditor.pushStep("trim")
        videoEditor.updateProject(VideoEditor.OperationAction.PROJECT_CHANGE, true, true)
    }

    /** While trimming, the preview shows the frame at the moving edge. */
    fun onTrackResizing(track: TimeLineData.TrackData, startTime: Double, endTime: Double) {
        val edge = if (Math.abs(videoPlayer.getClampedPlaybackTime() - startTime) <= Math.abs(videoPlayer.getClampedPlaybackTime() - endTime)) startTime else endTime
        videoPlayer.seek(Math.max(0.0, edge), PlayerAction.SEEKTO)
    }
}
