/*
 * Keeps an on-screen handle over the preview in step with the selected picture-in-picture track,
 * turns drags on that handle into key-frame transforms, and imports picked media as new
 * picture-in-picture segments. Selection changes from editorActivityViewModel create or clear a
 * SubTrackOperationView in stickerContainer. Seek, project-change and undo events then refresh
 * that view from the key frame at the playback time. Touch callbacks write the view's position,
 * scale and rotation back through KeyFrameWriter, and the shared updateEnabled flag stops the
 * refresh path from overwriting the view during a gesture. trackId is the state every path reads
 * to find the current overlay track.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtrack

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PointF
import android.view.View
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import butterknife.BindView
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpModel.manager.operationActions
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.utils.createSegment
import com.kwai.videoeditor.utils.getAssetSize
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView
import com.kwai.videoeditor.widget.customView.customeditorview.AbsOperationView
import com.kwai.videoeditor.widget.customView.customeditorview.EditorPreviewLayout
import com.kwai.videoeditor.widget.customView.customeditorview.SubTrackOperationView
import com.kwai.videoeditor.widget.dialog.EditorDialogType
import java.util.concurrent.Callable
import unnamed.ActivityResultListener
import unnamed.AppInfoManager
import unnamed.BasePresenter
import unnamed.EditTracker
import unnamed.ErrorReporter
import unnamed.EventSubject
import unnamed.IoScheduler
import unnamed.KeyFrameComparator
import unnamed.KeyFrameWriter
import unnamed.KoinProvider
import unnamed.Logger2
import unnamed.MainSchedulers
import io.reactivex.Observable
import unnamed.OperationViewFactory
import unnamed.PipSegmentWriter
import unnamed.PopWindowState
import unnamed.PreviewScaleCalculator
import unnamed.RxConsumer
import unnamed.Segment
import unnamed.SubTrackAsset
import unnamed.TimeRange
import unnamed.TimelineUtils
import unnamed.ToastUtils

@SuppressLint("CheckResult")
class SubTrackPresenter : BasePresenter(), ActivityResultListener, KoinProvider {

    @BindView(R.id.edit_playerview)
    lateinit var playerPreview: PreviewTextureView
    @BindView(R.id.preview_operation_view_container)
    lateinit var stickerContainer: EditorPreviewLayout
    @BindView(R.id.axis_time_view)
    lateinit var timeLineAxisView: NewTimeAxisView

    lateinit var editorActivityViewModel: EditorActivityViewModel
    lateinit var videoEditor: VideoEditor
    lateinit var videoPlayer: VideoPlayer
    private lateinit var onActivityResultListeners: MutableList<ActivityResultListener>
    private lateinit var eventSubject: EventSubject<Any>

    /**
     * Null after clearOperationView or before any picture-in-picture selection; every user reads
     * it through a null check.
     */
    private var operationView: SubTrackOperationView? = null
    /**
     * False from touch-down until touch-up or cancel; while false, updateOperationViewVisibility
     * does nothing.
     */
    private var updateEnabled: Boolean = true
    /**
     * Id of the selected overlay track, reset to 0 by clearOperationView; every lookup matches it
     * against project.overlayTracks, so an id with no match simply finds nothing.
     */
    private var trackId: Long = 0L


    override fun onBind() {
        super.onBind()
        onActivityResultListeners.add(this)

        observeViewModels()
    }

    private fun createOperationView() {
        // Old views are removed first, so at most one handle is shown, even when the lookup below
        // fails and returns early.
        stickerContainer.removeAllViews()

        val pip = videoEditor.project.overlayTracks.firstOrNull { it.id == trackId } ?: return
        val assetSize = SubTrackAsset.getAssetSize(pip)
        operationView = OperationViewFactory.create(
            videoPlayer.clampedPlaybackTime,
            pip,
            assetSize,
            previewScale,
            stickerContainer,
            videoEditor.project
        )
        // The listener is set on the instance just created, so it must run after operationView is
        // replaced.
        bindTouchListener()
    }

    /**
     * Recomputed on every read from the current preview and project; it converts between the
     * handle's view scale and the stored key-frame scale.
     */
    private val previewScale: Float
        get() = PreviewScaleCalculator.calculate(playerPreview, videoEditor.project)

    private fun observeViewModels() {
        // Only picture-in-picture selections are handled; selecting another track type leaves the
        // current handle as it is.
        editorActivityViewModel.selectTrackData.observe(activity, object :
            Observer<SelectTrackData> {
            override fun onChanged(data: SelectTrackData) {
                when {
                    data.type != TrackType.PICTURE_IN_PICTURE -> {
                        // do nothing
                    }
                    data.isSelect -> {
                        // trackId is stored first because createOperationView looks the track up
                        // again by this id.
                        trackId = data.id
                        val overlayTrack =
                            videoEditor.project.overlayTracks.firstOrNull { it.id == trackId }
                        onPipSelected(overlayTrack)
                    }
                    else -> {
                        onPipSelected(null)
                    }
                }
            }
        })

        // A seek moves the playback time, so the handle's transform and visibility are reread, but
        // only while a picture-in-picture track is selected.
        addDisposable(videoPlayer.seekFlowable.subscribe(RxConsumer<PlayerAction> {
            val selectTrackData = editorActivityViewModel.selectTrackData.value ?: return@RxConsumer
            if (selectTrackData.type == TrackType.PICTURE_IN_PICTURE && selectTrackData.isSelect) {
                updateOperationViewVisibility()
            }
        }, ErrorReporter.errorConsumer("", 112)))

        addDisposable(videoEditor.operationActions()
            .subscribe(RxConsumer<VideoEditor.OperationAction> {
                when (it) {
                    VideoEditor.OperationAction.PROJECT_CHANGE -> {
                        val selectTrackData =
                            editorActivityViewModel.selectTrackData.value ?: return@RxConsumer
                        if (selectTrackData.type == TrackType.PICTURE_IN_PICTURE && selectTrackData.isSelect) {
                            updateOperationViewVisibility()
                        }
                    }
                    else -> {}
                }
            }, ErrorReporter.errorConsumer("", 119)))

        // After a successful undo the handle is rebuilt through createOperationView instead of
        // refreshed, which also reapplies the asset size and binds a new touch listener.
        addDisposable(editorActivityViewModel.getPopStepSucess.subscribe(RxConsumer<Boolean>{
            if(it){
                val selectTrackData = editorActivityViewModel.selectTrackData.value ?: return@RxConsumer
                if (selectTrackData.type == TrackType.PICTURE_IN_PICTURE && selectTrackData.isSelect) {
                    createOperationView()
                }
            }

        },ErrorReporter.errorConsumer("", 128)))

        editorActivityViewModel.popWindowState.observe(activity, object :
            Observer<PopWindowState> {
            override fun onChanged(vi: PopWindowState) {
                // Mask and chroma-matting dialogs hide the handle through alpha, not visibility,
                // so the VISIBLE/GONE choice in updateOperationViewVisibility stays independent
                // and the handle returns at full alpha when the dialog closes.
                if (vi.dialogType == EditorDialogType.MASK ||vi.dialogType == EditorDialogType.CHROMA_MATTING) {
                    if (vi.isShowing) {
                        operationView?.alpha = 0.0f
                    } else {
                        operationView?.alpha = 1.0f
                    }
                }
            }
        })
    }

    //清空operationView
    private fun clearOperationView() {
        trackId = 0L
        stickerContainer.removeAllViews()
        operationView = null
    }

    /**
     * Gesture flow: onActionDown records the key frame before the drag, onOperate writes each step
     * live, and onActionUp compares against the recorded frame to decide whether to push an undo
     * step.
     */
    private fun bindTouchListener() {
        operationView?.setTouchListener(object : SubTrackOperationView.OperationTouchListener {

            // Per-gesture state held in the listener object, so each newly created handle starts
            // with fresh values.
            var lastKeyFrame: PropertyKeyFrame? = null
            var keyFrameWasEmpty = false

            override fun onOperate(operateValue: AbsOperationView.OperateValue) {
                // Pausing first keeps the playback time fixed, so each move writes to the same
                // key-frame position.
                videoPlayer.pause()
                applyOperationValue()
            }

            override fun onActionCancel() {
                updateEnabled = true
            }

            override fun onActionDown() {
                updateEnabled = false
                // Records whether no key frame was selected when the gesture began; used only to
                // choose the tracking event on release.
                keyFrameWasEmpty = editorActivityViewModel.selectedKeyFrame.value == null
                val mainTrack =
                    videoEditor.project.overlayTracks.firstOrNull { it.id == trackId } ?: return
                val videoFrameOwner = mainTrack.keyFrameSource ?: return

                lastKeyFrame = TimelineUtils.keyFrameAt(videoEditor.project,
                    videoPlayer.clampedPlaybackTime,
                    videoFrameOwner)
            }

            override fun onActionUp() {
                updateEnabled = true

                val mainTrack =
                    videoEditor.project.overlayTracks.firstOrNull { it.id == trackId } ?: return
                val videoFrameOwner = mainTrack.keyFrameSource ?: return

                val currKeyFrame = TimelineUtils.keyFrameAt(videoEditor.project,
                    videoPlayer.clampedPlaybackTime,
                    videoFrameOwner)

                // An undo step is pushed only when the key frame at the playback time differs from
                // the one captured on touch-down, so a tap that moves nothing adds no step.
                if (lastKeyFrame == null || !lastKeyFrame!!.equals(currKeyFrame)) {
                    if (videoFrameOwner.isVideo && keyFrameWasEmpty) {
                        EditTracker.track("auto","pip_video" ,"position")
                    }

                    editorActivityViewModel.pushStep(activity.getString(
                        R.string.back_step_tips, getStringResource(R.string.pop_step_pip_move_tips)))

                }

                // A final write is queued on the main thread to run after this callback returns,
                // with updateEnabled already true again.
                MainSchedulers.mainThread().scheduleDirect {
                    applyOperationValue()
                }
            }
        })
    }

    /**
     * Does nothing when the playhead lies outside the track's timeline range, for example playback
     * at 12 with a range of 3 to 10, so edits never land on a time where the track is not shown.
     */
    private fun applyOperationValue() {
        val mainTrack = videoEditor.project.overlayTracks.firstOrNull { it.id == trackId } ?: return
        val operationView = operationView ?: return
        val operationValue = operationView.operationValue ?: return
        if (videoPlayer.clampedPlaybackTime < mainTrack.timelineRange.start ||
            videoPlayer.clampedPlaybackTime > mainTrack.timelineRange.end) {
            return
        }
        val baseKeyFrame = TimelineUtils.keyFrameAt(videoEditor.project,
            videoPlayer.clampedPlaybackTime,
            mainTrack)

        // The edits go to the result of cloneKeyFrame, and baseKeyFrame is then compared against
        // it to skip writes that change nothing.
        val newKeyFrame = baseKeyFrame.cloneKeyFrame()
        newKeyFrame.transform!!.apply {
            x = operationValue.x
            y = operationValue.y
            // View scale is multiplied by previewScale for storage, and
            // updateOperationViewVisibility divides it back: with previewScale 0.5, a view scale
            // of 2 is stored as 1.0 and read back as 2. Both axes get the same value, so scaling
            // stays uniform.
            val scale = operationValue.scale * previewScale
            scaleX = scale
            scaleY = scale
            rotation = operationValue.rotation
        }

        if (!KeyFrameComparator.isSameKeyFrame(baseKeyFrame, newKeyFrame)) {
            KeyFrameWriter.applyKeyFrame(videoEditor,
                mainTrack,
                newKeyFrame,
                editorActivityViewModel.selectedKeyFrame.value,
                false)

            // The track change is announced only when the key frame actually differed.
            videoEditor.notifyTrackChanged(TrackType.PICTURE_IN_PICTURE, mainTrack.id)
        }
    }

    private fun updateOperationViewVisibility() {
        // Skipped during a gesture so seek or project-change events do not reset the transform the
        // user is dragging.
        if (!updateEnabled) return

        val mainTrack = videoEditor.project.overlayTracks.firstOrNull { it.id == trackId }
        if (mainTrack != null) {
            operationView?.also { view ->
                val transform = TimelineUtils.keyFrameAt(videoEditor.project,
                    videoPlayer.clampedPlaybackTime,
                    mainTrack).transform!!

                view.setTransform(PointF(transform.x.toFloat(), transform.y.toFloat()),
                    transform.scale.toFloat() / previewScale,
                    transform.rotation.toFloat())

                val assetSize = SubTrackAsset.getAssetSize(mainTrack)
                // Scale limits are recomputed from the asset size on every refresh.
                view.mMinScale = OperationViewFactory.getMinScale(assetSize, videoEditor.project)
                view.MAX_SCALE = OperationViewFactory.getMaxScale(assetSize, videoEditor.project)
            }
        }

        val operationView = operationView ?: return

        // Visibility depends on whether any segment at the playback time has the selected id, so
        // the handle disappears outside the track's span while the selection itself stays.
        operationView.visibility = if (videoEditor.project.getSegmentsAt(
                videoPlayer.clampedPlaybackTime)
                .any { it.id == trackId }
        ) View.VISIBLE
        else View.GONE
    }

    /**
     * Returns true only for the picker request code with a non-null media extra; any other case
     * returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        when (requestCode) {
            CHOOSE_PIC_REQUEST_CODE -> {
                val allMedias = data?.getSerializableExtra(ALL_MEDIA)
                if (allMedias != null) {
                    addMedia(allMedias as List<Media>)
                    return true
                }
            }
        }
        return false
    }


    @WorkerThread
    private fun buildPipAssetInBackground(media: Media): Segment {
        return buildPipAsset(media)
    }

    @SuppressLint("CheckResult")
    private fun addMedia(allMedia: List<Media>) {
        // Only the first picked media is imported; an empty list does nothing.
        val media = allMedia.firstOrNull() ?: return
        // The segment is built on the IO scheduler and inserted on the main thread; a failure
        // reports, shows a toast and logs instead of inserting.
        addDisposable(Observable.fromCallable(Callable { buildPipAssetInBackground(media) })
            .subscribeOn(IoScheduler.io())
            .observeOn(MainSchedulers.mainThread())
            .subscribe(object : RxConsumer<Segment> {
                override fun accept(it: Segment) {
                    PipSegmentWriter.insert(videoEditor, it)
                    pushPipStep(context?.getString(R.string.editor_add) ?: "")
                    trackId = it.id

                    // Selection is posted 100 ms later instead of set at once; trackId is read
                    // when the runnable runs, not when it is posted.
                    playerPreview.postDelayed({ editorActivityViewModel.setSelectTrackData(trackId,TrackType.PICTURE_IN_PICTURE) },100)
                }
            }, object : RxConsumer<Throwable> {
                override fun accept(it: Throwable) {
                    ErrorReporter.report("", 194, it)
                    ToastUtils.show(activity, activity.getString(R.string.import_fail_please_select_other_asset))
                    Logger2.logError("SubTrackPresenter", "fail to add pip : ${it.cause}")
                    it.printStackTrace()
                }
            }))
    }

    @WorkerThread
    private fun buildPipAsset(media: Media): Segment {
        val pip = SubTrackAsset.createSegment(videoEditor.project, media)

        val timelineStartTime = videoPlayer.clampedPlaybackTime
        val sourceDuration = pip.sourceRange.duration
        val timelineDuration =
            TimelineUtils.toTimelineTime(videoEditor.project, videoEditor.project.duration)

        // The clip is cut to end with the project: if the converted project duration is 10 and the
        // converted start is 3, a source 12 long becomes 7; a source 5 long stays 5.
        val duration = Math.min(sourceDuration, timelineDuration - TimelineUtils.toTimelineTime(
            videoEditor.project, timelineStartTime))

        // The source range always starts at 0, and the timeline range starts at the playback time
        // with the same length.
        pip.sourceRange = TimeRange(0.0, duration)
        pip.timelineRange = TimeRange(timelineStartTime, duration + timelineStartTime)

        if (AppInfoManager.isTailEnabled()) {
            // With the tail setting on, the new segment takes the index one above the highest
            // existing track index.
            pip.trackIndex = SubTrackAsset.lastTrackIndex(videoEditor.project) + 1
        }
        return pip
    }


    /**
     * The undo label joins the picture-in-picture name and the given action text inside
     * back_step_tips.
     */
    private fun pushPipStep(str: String) {
        val pipStep = context?.getString(R.string.all_pic_in_pic)
        editorActivityViewModel.pushStep(activity.getString(R.string.back_step_tips,
            "$pipStep$str"))

    }

    /**
     * Null clears the handle; any non-null segment rebuilds it from trackId, not from the segment
     * passed in.
     */
    private fun onPipSelected(segment: Segment?) {
        if (segment == null) {
            clearOperationView()
        } else {
            createOperationView()
        }
    }

    companion object {
        private const val CHOOSE_PIC_REQUEST_CODE = 112
        private const val ALL_MEDIA = "all_media"
    }
}
