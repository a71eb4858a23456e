/*
 * Handles the rotate and delete buttons for the clip under the playhead. Each click pauses the
 * player, looks up the clips at the clamped playback time and acts on the first one through
 * VideoEditor. updateEditorState then resets the cover asset's transform and pushes the project
 * resolution and an undo-step label to the shared EditorActivityViewModel. Delete also moves the
 * playhead to just past where the removed clip ended.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter

import android.view.View
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.utils.TrailerUtils
import unnamed.BasePresenter
import unnamed.Analytics
import unnamed.Clip
import unnamed.ClipRotation
import unnamed.Logger
import unnamed.TimelineUtils
import unnamed.TrackTypeNameMapper
import unnamed.TrailerChecker
import unnamed.VideoResolution

class EditorVideoTrackPresenter : BasePresenter() {
    @JvmField
    var videoEditor: VideoEditor? = null
    @JvmField
    var videoPlayer: VideoPlayer? = null
    @JvmField
    var activityViewModel: EditorActivityViewModel? = null

    @BindView(R.id.editor_video_revolve_btn)
    @JvmField
    var revolveView: View? = null
    @BindView(R.id.edit_video_delete_btn)
    @JvmField
    var deleteView: View? = null

    override fun onBind() {
        super.onBind()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        revolveView?.setOnClickListener { onRevolveClick() }
        // The analytics event is sent after onDeleteClick returns, whether or not a clip was
        // removed, and activityViewModel must be set by then or the !! throws.
        deleteView?.setOnClickListener {
            onDeleteClick()
            TrackTypeNameMapper.getType(activityViewModel!!).apply {
                Analytics.track("edit_video_delete_click", this)
            }
        }
    }

    /**
     * Puts the cover asset back at position (50, 50) with unit scale, and does nothing when the
     * project has no cover asset.
     */
    private fun resetTrackTransform() {
        val asset = videoEditor?.project?.coverAsset
        if (asset != null) {
            asset.setPosition(50.0, 50.0)
            asset.setScale(1.0f, 1.0f)
            videoEditor?.updateTransform(asset)
        }
    }

    private fun updateEditorState(action: String) {
        resetTrackTransform()
        val width = videoEditor?.project?.width ?: 0
        val height = videoEditor?.project?.height ?: 0
        activityViewModel?.setVideoResolution(VideoResolution(width, height))

        activityViewModel?.setSubtitleStickerAssetUpdate(action)
    }

    private fun onRevolveClick() {
        videoPlayer?.pause()

        val currentTime = videoPlayer?.clampedPlaybackTime ?: 0.0
        val clips = videoEditor?.project?.getClipsAt(currentTime)
        // When several clips share this time, only the first is rotated. Clips on the audio track
        // are skipped below.
        val clip = clips?.firstOrNull() ?: return
        if (clip.trackType == Clip.PlayerTrackType.getAudioType()) {
            return
        }
        videoEditor?.rotateClip(clip.startTime, ClipRotation.rotate(clip))
        val action = context?.getString(R.string.back_step_tips, getString(R.string.editor_roate))
                ?: ""
        updateEditorState(action)
        Analytics.track("edit_rotate_switch")
    }

    private fun onDeleteClick() {
        videoPlayer?.pause()

        val currentTime = videoPlayer?.clampedPlaybackTime ?: 0.0
        val clips = videoEditor?.project?.getClipsAt(currentTime)
        if (clips != null && clips.isEmpty()) {
            Logger.e("exception on EditorVideoTrackPresenter, " +
                    "trackAsserts is Empty, currentTime = $currentTime and " +
                    "trackAssetSize = ${videoEditor?.project?.trackAssets?.size
                            ?: 0} project duration =${videoEditor?.project?.duration}"
                    , TAG)
            return
        }
        val clip = clips?.get(0) ?: return
        val videoTrackCount =
                videoEditor?.project?.let { TimelineUtils.getVideoTrackCount(it) } ?: 0
        // Refuses to delete when the project has at most one track asset, or when the clip is on
        // the video track and it is the only video track.
        if (videoEditor?.project?.trackAssets?.size ?: 0 <= 1
                || (videoTrackCount <= 1 && clip.trackType == Clip.PlayerTrackType.getVideoType())) {
            return
        }
        // The end time is read before deleteClip removes the clip, and the extra 0.01 puts the
        // playhead just past that point.
        val endTime = videoEditor?.project?.let {
            TimelineUtils.getClipEndTime(it, clip.startTime)
        } ?: 0.0
        val currentTimeWithOffset = endTime + 0.01
        videoEditor?.deleteClip(clip.startTime)
        val action = context?.getString(R.string.back_step_tips, getString(R.string.editor_delete))
                ?: ""
        if (TrailerChecker.isTrailer(clip)) {
            TrailerUtils.saveSelectedTrailerId("-1")
        }
        updateEditorState(action)

        val duration = videoEditor?.project?.duration ?: 0.0
        // Example: a clip ending at 12.5 gives a target of 12.51. If the project is only 10.0 long
        // after the deletion, the seek goes to 10.0, and a negative target becomes 0.0.
        val newCurrentTimeValue = when {
            currentTimeWithOffset < 0 -> 0.0
            currentTimeWithOffset > duration -> duration
            else -> currentTimeWithOffset
        }
        videoPlayer?.seekTo(newCurrentTimeValue)
    }

    companion object {
        private val TAG: String by lazy { "EditorVideoTrackPresenter" }
    }
}
