/*
 * Links a seek bar to the opacity of the asset at the current playback time. The bar shows the
 * inverse of opacity: progress is 100 minus opacity. On bind it takes a snapshot of the selected
 * track, subscribes to player seeks to refresh the bar and the trailer flag, and sets up the
 * listener. A user drag writes opacity into a copy of the key frame at the playhead. The copy is
 * written back only if it differs from the original. Touch start and stop capture key frames for
 * reporting and log a change event.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.transparent

import android.widget.SeekBar

import butterknife.BindView

import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.widget.customView.seekbar.FloatTipsSeekbar

import unnamed.AudioAssetFactory
import unnamed.BasePresenter
import unnamed.Clip
import unnamed.Analytics
import unnamed.ErrorReporter
import unnamed.EditorTrackHelper
import unnamed.ExtraInfo
import unnamed.KeyFrameComparator
import unnamed.KeyFrameReporter
import unnamed.KeyFrameWriter
import unnamed.PropertyAnimation
import unnamed.SeekBarChangeListener
import unnamed.Subject
import unnamed.TimelineUtils
import unnamed.ToastUtils
import unnamed.TrackTypeNameMapper

class TransparentSeekBarDialogPresenter : BasePresenter() {

    /*
    * model
    * */
    private var selectedTrack: SelectTrackData? = null
    /**
     * When true, user drags show a toast and leave opacity unchanged.
     */
    private var trailerNotSupported = false

    /*
    * view
    * */
    @BindView(R.id.seekbar)
    lateinit var seekBar: FloatTipsSeekbar

    /*
    * services
    * */
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var keyFrameSubject: Subject<Any>
    lateinit var extraInfo: ExtraInfo

    companion object {}

    override fun onBind() {
        super.onBind()

        // The selection is read once here, so later selection changes are not seen by this
        // presenter.
        selectedTrack = editorActivityViewModel.selectTrackData.value
        subscribePlayerActions()
        setupSeekBar()
    }

    private fun subscribePlayerActions() {
        addDisposable(videoPlayer.seekFlowable.subscribe({
            updateSeekBarProgress()
        }, ErrorReporter.SchedulerFactory.create("", 67)))
    }

    /**
     * If no clip is found at the playhead, both the flag and the progress keep their previous
     * values.
     */
    private fun updateSeekBarProgress() {
        val currentClip = EditorTrackHelper.findClip(videoEditor, videoPlayer)
        if (currentClip != null) {
            // A null snapshot makes the condition false, because trackData?.type is then null and
            // never equals VIDEOTRACK.
            val trackData = selectedTrack
            // an unselected track counts as video; a selected one only if it is the video track
            trailerNotSupported = currentClip.trackType == Clip.PlayerTrackType.VIDEO &&
                    (if (trackData == null || trackData.isSelect) trackData?.type == TrackType.VIDEOTRACK else true)
            // For example, opacity 40 gives progress 60.
            seekBar.progress = (100 - getOpacity()).toInt()
        }
    }

    private fun setupSeekBar() {
        seekBar.progress = (100 - getOpacity()).toInt()
        seekBar.setSeekListener(object : SeekBarChangeListener {
            // This is the key frame at the playhead when the touch began, compared with the frame
            // at touch end.
            private var startFrame: PropertyKeyFrame? = null
            // This is true if no key frame was selected in the view model when the drag started.
            private var keyFrameMissing = false

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Playback pauses on every change, including programmatic ones, before the
                // fromUser check.
                videoPlayer.pause()
                if (!fromUser) return

                if (trailerNotSupported) {
                    ToastUtils.showToast(R.string.trailer_not_support_transparent)
                    return
                }

                // For example, progress 30 sets opacity 70.
                setOpacity(100.0 - progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                keyFrameMissing = editorActivityViewModel.selectedKeyFrame.value == null
                (AudioAssetFactory.getAsset(videoEditor, videoPlayer, selectedTrack) as PropertyAnimation?)?.let {
                    startFrame = it.keyFrameAt()
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                (AudioAssetFactory.getAsset(videoEditor, videoPlayer, selectedTrack) as PropertyAnimation?)?.let {
                    val endFrame = it.keyFrameAt()
                    // The report fires only if the frame changed during the drag (or no start
                    // frame was captured), the animation has more than one key frame, and no key
                    // frame was selected at the start.
                    if (startFrame == null || !KeyFrameComparator.isSame(startFrame!!, endFrame)) {
                        if (it.propertyKeyFrames.size > 1 && keyFrameMissing) {
                            KeyFrameReporter.report("auto", "sticker", "transp")
                        }
                    }
                    // The change event is logged whenever the asset is a PropertyAnimation, even
                    // if nothing changed.
                    Analytics.track("edit_transparent_change", hashMapOf(
                            "type" to TrackTypeNameMapper.getTrackTypeName(editorActivityViewModel),
                            "from" to (extraInfo["from"] as String)))
                }
            }

        })
    }

    /**
     * With no asset it returns 100, so the bar shows 0.
     */
    private fun getOpacity(): Double {
        (AudioAssetFactory.getAsset(videoEditor, videoPlayer, selectedTrack) as PropertyAnimation?)?.let {
            val curKeyFrame = it.keyFrameAt()
            // The key frame must carry an assetTransform, or the !! throws.
            val transform = curKeyFrame.assetTransform!!
            return transform.opacity
        }
        return 100.0

    }

    private fun setOpacity(value: Double) {
        AudioAssetFactory.getAsset(videoEditor, videoPlayer, selectedTrack)?.let {
            val video = videoEditor.project
            val currentTime = videoPlayer.clampedPlaybackTime

            val oldFrame = TimelineUtils.findKeyFrame(video, currentTime, it as PropertyAnimation)
            // Round-tripping through bytes gives an independent copy, so oldFrame stays intact for
            // the comparison below.
            val newFrame = PropertyKeyFrame.parseFrom(oldFrame.toByteArray())
            //update keyframe
            newFrame.assetTransform!!.let { transform ->
                transform.opacity = value
                // Dragging back to the current value writes nothing.
                if (!KeyFrameComparator.isSame(oldFrame, newFrame)) {
                    KeyFrameWriter.writeKeyFrame(videoEditor, it, newFrame, editorActivityViewModel.selectedKeyFrame.value, false)
                    // When no track is selected, the video track type is used.
                    videoEditor.updateTrackOpacity(selectedTrack?.type ?: TrackType.VIDEOTRACK, it.id)
                }
            }
        }
    }

    /**
     * Finds the key frame at the clamped playback time; getOpacity and both touch handlers rely on
     * this helper.
     */
    private fun PropertyAnimation.keyFrameAt(): PropertyKeyFrame {
        val video = videoEditor.project
        val currentTime = videoPlayer.clampedPlaybackTime
        return TimelineUtils.findKeyFrame(video, currentTime, this)
    }
}
