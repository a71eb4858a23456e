/*
 * Carries out edit commands on the clip under the player's playhead: freeze frame, reverse,
 * rotate, split, delete, copy, add media and replace media. Most commands find the clip through
 * getCurrentClip(), change videoEditor, then record an undo step or refresh the view model. They
 * then move the selection to the new clip when a video track is selected, seek the player and send
 * an analytics event. Conversions, clip building and one-clip project building run on
 * Schedulers.io(), and editor changes run on the main thread. All subscriptions go into
 * compositeDisposable, which release() disposes, and the three lateinit properties must be set
 * before any command runs.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.util.Pair
import androidx.annotation.WorkerThread
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ThumbnailGenerator
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.PlayerAction
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.TrackType
import com.kwai.videoeditor.mvpModel.entity.SelectTrackData
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.editorpresenter.EditorGuidePresenter
import com.kwai.videoeditor.proto.kn.AudioFilterModel
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame
import com.kwai.videoeditor.utils.TrailerUtils
import com.kwai.videoeditor.utils.getMediaDuration
import com.kwai.videoeditor.utils.isSplitTooShort
import com.kwai.videoeditor.utils.toTrackAsset
import com.zone.max.R
import io.reactivex.Observable
import unnamed.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.min

/**
 * The context is used only to resolve string resources and to show toasts.
 */
class EditorVideoTrackPresenter(
    private val context: Context
) : BasePresenter(), KoinProvider {
    lateinit var videoPlayer: VideoPlayer
    lateinit var videoEditor: VideoEditor
    lateinit var viewModel: EditorActivityViewModel
    /**
     * Collects every Rx subscription started by the commands, so that release() can cancel pending
     * background work and main-thread callbacks together.
     */
    private val compositeDisposable = CompositeDisposable()

    fun release() {
        // After dispose(), RxJava's CompositeDisposable disposes anything added later, so commands
        // called after release() never deliver their results.
        compositeDisposable.dispose()
    }

    /**
     * 冻结当前播放位置所在的轨道
     */
    fun freezeCurrentClip() {
        // Returns without showing loading when no clip lies under the playhead. Once loading is
        // shown, either the error branch or freezeFrame() must dismiss it.
        val trackAsset = getCurrentClip() ?: return
        viewModel.showLoading(context.getString(R.string.pick_select_media_finish_tips))
        // The converted asset is ignored on success. The call only has to finish without error on
        // an IO thread before freezeFrame() runs. In RxJava 2, a null return from fromCallable is
        // also sent to the error branch.
        compositeDisposable.add(Observable.fromCallable {
            FadeCalculator.toTrackAsset(trackAsset)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                freezeFrame(trackAsset)
            }, {
                ErrorReporter.report("", 171, it)
                viewModel.dismissLoading()
            })
        )
    }

    /**
     * Only the project's cover asset is touched. It is re-centred at position 50,50 with scale 1,
     * and nothing happens when there is no cover asset.
     */
    fun resetTrackTransform(){
        val project = videoEditor.project
        project.coverAsset?.let {
            it.setPosition(50.0, 50.0)
            it.setScale(1F, 1F)
            videoEditor.updateCoverAsset(it)
        }
    }

    /**
     * 更新编辑器状态
     */
    fun refreshEditorState(step: String = "") {
        // The cover transform is reset before the resolution is published, so observers of the new
        // resolution see a centred, unscaled cover.
        resetTrackTransform()
        viewModel.setVideoResolution(VideoResolution(videoEditor.project.width, videoEditor.project.height))
        // Commands such as rotate and delete pass their undo-step label here instead of calling
        // pushStep().
        viewModel.setSubtitleStickerAssetUpdate(step)
    }

    fun getCurrentTime(): Double {
        return  videoPlayer.currentTime
    }

    private fun getCurrentTrackId(): Long {
        // Returns 0L when nothing is under the playhead. Callers pass this id straight to
        // TimelineUtils and findTrack().
        return getCurrentClip()?.id ?: 0L
    }

    private fun getCurrentClip(): Clip? {
        return TimelineUtils.getClipAt(videoEditor.project, getCurrentTime())
    }

    /**
     * Searches only the project's overlay tracks, so replaceTrackMedia() uses it only for a
     * selected picture-in-picture clip. Returns the first clip whose id matches, or null.
     */
    fun findTrackById(trackId: Long):Clip? {
        videoEditor.project.getOverlayTracks().forEach {
            if (it.id == trackId) {
                return it
            }
        }
        return null
    }

    private fun isAtTrackStart(trackAsset: Clip,
                               currentTime: Double): Boolean {
        // Uses a 0.1 tolerance: with a display range starting at 5.0, a playhead at 5.08 still
        // counts as the clip start.
        return currentTime <= trackAsset.displayRange.start + 0.1
    }

    private fun isAtTrackEnd(trackAsset: Clip,
                             currentTime: Double): Boolean {
        // Uses the same tolerance at the end: with a range ending at 12.0, a playhead at 11.95
        // counts as the end. freezeFrame() does not split in either case.
        return currentTime >= trackAsset.displayRange.end - 0.1
    }

    fun buildReportParams(uri: String = "1"): HashMap<String, String> {
        // Builds an analytics map with a single "from" entry. Most commands take their caller's
        // source value and default it to "1".
        return AnalyticsParams.build(Pair<String, String>("from", uri)) as HashMap<String, String>
    }

    fun toggleReverse(from: String = "1"){
        //暂停播放器
        videoPlayer.pause()
        // Pauses even when no clip is found. The reversed flag is flipped through videoEditor by
        // id, and the undo step is recorded only when a clip exists.
        getCurrentClip()?. let {
            val isReversed = !it.isReversed
            videoEditor.setReversed(it.id, isReversed)
            viewModel.pushStep(context.getString(R.string.back_step_tips, context.getString(R.string.editor_playback)))
            Analytics.track("edit_video_rever_click", buildReportParams(from))
        }

    }

    public fun rotateTrack(from: String) {
        //暂停播放器
        videoPlayer.pause()
        var trackAssert: Clip? = null
        // Takes the first clip returned by getClipsAt rather than getCurrentClip(), and returns
        // when the result is null or empty.
        videoEditor.project.getClipsAt(videoPlayer.currentTime)?.let {
            trackAssert = it.firstOrNull()
        } ?: return
        trackAssert?.let {
            // Picture-in-picture clips are left unrotated. ClipRotation.rotate() derives the new
            // rotation from the clip's current one.
            if (it.trackType == Clip.PlayerTrackType.PICTURE_IN_PICTURE) {
                return
            }
            videoEditor.rotateClip(it.id, ClipRotation.rotate(it))
            // Records the undo label through refreshEditorState(), which also republishes the
            // resolution after the rotation.
            refreshEditorState(context.getString(R.string.back_step_tips, context.getString(R.string.editor_roate)) ?: "")
            Analytics.track("edit_rotate_switch", buildReportParams(from))
        } ?: return
    }

    fun splitTrack(from: String = "1") {
        // The clip and the time are captured before the background hop. The main-thread part
        // splits at this time even if the playhead moves meanwhile.
        val trackAssert = getCurrentClip() ?: return
        val currentTime = getCurrentTime()
        compositeDisposable.add(Observable.fromCallable {
            FadeCalculator.toTrackAsset(trackAssert)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //暂停播放器
                videoPlayer.pause()
                //当前时间点切割的是否太短？
                if (FadeCalculator.isSplitTooShort(trackAssert, currentTime)) {
                    ToastUtils.show(context, context.getString(R.string.video_split_too_short))
                    return@subscribe
                }
                // The split point comes from TimelineUtils and may differ from the raw playhead
                // time. The clip id is read again at this moment.
                val splitTime = TimelineUtils.getSplitTime(videoEditor.project, getCurrentTrackId(), currentTime)
                val trackAsset = videoEditor.splitClip(trackAssert, splitTime, true)
                //当前选中的轨道
                trackAsset?.let {
                    val trackAssetId = it.id
                    (viewModel.selectTrackData.value as? SelectTrackData)?.let {
                        // The selection is moved to the clip returned by the split only when a
                        // video-track clip is already selected. addTracks, insertFreezeFrame and
                        // copyTrack keep the same rule.
                        if (it.isSelect && it.type == TrackType.VIDEOTRACK) {
                            viewModel.setSelectTrackData(trackAssetId, TrackType.VIDEOTRACK)
                        }
                    }
                }

                viewModel.pushStep(context.getString(R.string.back_step_tips, context.getString(R.string.editor_split)))
                //调整播放时间
                val seekTo = currentTime + .01
                val playTime = if (seekTo >= 0) seekTo else 0.0
                viewModel.showGuideView(EditorGuidePresenter.GuideViewType.SPLIT)
                videoPlayer.seekTo(playTime, PlayerAction.SEEKTO)

                val params = buildReportParams(from)
                TrackStatUtils.putEditorState(params, viewModel)
                Analytics.track("edit_video_split_click", params)

            }, {
                // Failures leave the project untouched. The error is reported, printed and tracked
                // together with its message.
                ErrorReporter.report("", 425, it)
                it.printStackTrace()
                Analytics.track("video_editor_split_error", AnalyticsParams.build(Pair<String, String>("error_message", it.message)))
            })
        )

    }

    fun deleteTrack(from: String = "1") {
        var trackAssert: Clip? = null
        //暂停播放器
        videoPlayer.pause()
        val currentTime = getCurrentTime()
        // Takes the first clip at the playhead. When getClipsAt returns null, trackAssert stays
        // null and the method ends after pausing.
        videoEditor.project.getClipsAt(currentTime)?.let {
            trackAssert = it.firstOrNull()
            // An empty clip list is logged with the playhead time, the clip count and the project
            // duration, then the method returns with no change.
            if (it.isEmpty()) {
                val trackAssertSize = videoEditor.project.trackAssets.size
                val errorTip = "exception on EditorVideoTrackPresenter, " +
                    "trackAsserts is Empty, currentTime = $currentTime " +
                    "and trackAssetSize = $trackAssertSize " +
                    "project duration =${videoEditor.project.duration}"
                EditorLogger.log(errorTip, "EditorLogicProcessor")
                return
            }
        }
        //只剩一个可删除的轨道时不允许删除
        trackAssert?.let {
            val trackCount = TimelineUtils.getTrackCount(videoEditor.project)
            // Deletion is refused when the project holds at most one clip. It is also refused when
            // the clip is on the video track and TimelineUtils counts at most one track.
            if (videoEditor.project.trackAssets.size <= 1
                || (trackCount <= 1 && it.trackType == Clip.PlayerTrackType.VIDEO_TRACK)) {
                ToastUtils.show(context, context.getString(R.string.delete_failed_only_one_track))
                return
            }

            // The seek target is taken while the clip is still in the project, just after its
            // start.
            var seekTime = TimelineUtils.getTrackStartTime(videoEditor.project, it.id) + 0.01
            videoEditor.removeClip(it.id)
            // Deleting the trailer clip resets the trailer id kept by TrailerUtils to "-1".
            if (ClipTypeChecker.isTrailer(it)) {
                    TrailerUtils.setTrailerId("-1")
            }
            refreshEditorState(context.getString(R.string.back_step_tips, context.getString(R.string.editor_delete)) ?: "")

            val duration = videoEditor.project.duration
            // Clamps the target into the shortened project. For example, deleting a final clip
            // that started at 20.0 leaves a duration of 20.0, so 20.01 becomes 20.0.
            seekTime =
                if (seekTime < 0) 0.0
                else if (seekTime > duration) duration else seekTime
            videoPlayer.seekTo(seekTime, PlayerAction.SEEKTO)

            val params = buildReportParams(from)
            TrackStatUtils.putEditorState(params, viewModel)
            Analytics.track("edit_video_delete_click", params)

        } ?: return

    }

    @WorkerThread
    private fun createTrack(media: Media): Clip {
        // Builds a fresh clip for one picked medium. Only the audio filter and ratio come from the
        // project's first clip; the other settings are defaults or derived from the medium.
        val trackAsset = Clip.newInstance()
        trackAsset.path = media.path
        //根据媒体类型判断属于什么类型
        val trackType =
            when {
                media.type == 0 -> Clip.PlayerTrackType.PICTURE //是否属于图片
                media.type == 1 -> Clip.PlayerTrackType.VIDEO  //是否属于视频文件
                else -> Clip.PlayerTrackType.AUDIO //否则是音频文件
            }

        //复制音频和主体大小
        var audioFilterModel: AudioFilterModel? = null
        // With no clips in the project, audioFilter stays null and the ratio is not set.
        videoEditor.project.trackAssets?.let { it ->
            if (it.isEmpty()) {
                return@let
            }
            val firstTrackAsset = it[0]
            firstTrackAsset.audioFilter?.let {
                // A fresh filter model is created whenever the first clip has one. Its type,
                // strength and enabled flag are copied only while the project's audio is enabled;
                // otherwise it keeps its defaults.
                audioFilterModel = AudioFilterModel()
                if (videoEditor.project.isAudioEnabled()) {
                    audioFilterModel?.filterType = firstTrackAsset.audioFilter!!.filterType
                    audioFilterModel?.filterStrength = firstTrackAsset.audioFilter!!.filterStrength
                    audioFilterModel?.isEnabled = firstTrackAsset.audioFilter!!.isEnabled
                }
            }

            if (Clip.PlayerTrackType.VIDEO_TRACK == Clip.PlayerTrackType.VIDEO_TRACK) { //与第一个轨道比例一致
                // The new clip takes the first clip's ratio when that ratio is non-null.
                firstTrackAsset.ratio?.let {
                    trackAsset.ratio = it
                }
            }
        }

        trackAsset.audioFilter = audioFilterModel
        trackAsset.type = trackType
        trackAsset.trackType = Clip.PlayerTrackType.VIDEO_TRACK
        trackAsset.speed = 1.0 //设置默认速度
        trackAsset.volume = 1.0 //默认音量
        //计算默认裁剪时间
        val mediaFrameTime = FadeCalculator.getMediaDuration(media)
        //设置默认时间
        val timeRange = TimeRange(0.0, mediaFrameTime / 1000.0)
        // Each range gets its own clone, so a later change to one range cannot alter the others.
        trackAsset.timeRange = timeRange.clone()
        trackAsset.clippedRange = timeRange.clone()
        trackAsset.range = timeRange.clone()
        //第一帧关键帧
        trackAsset.keyFrames = arrayOf(FadeCalculator.defaultKeyFrame())
        // Frame values and the frame rate are computed last, after the ranges, keyframes and speed
        // are set on the clip they read.
        val frameValues = FrameRateCalculator.computeFrameValues(trackAsset)
        trackAsset.frameValues = frameValues

        val frameRate = FrameRateCalculator.computeFrameRate(trackAsset)
        trackAsset.frameRate = frameRate

        trackAsset.mediaId = media.id
        //返回轨道
        return trackAsset
    }

    fun addTracks(mPickedMediaList: List<Media>) {
        viewModel.showLoading(context.getString(R.string.pick_select_media_finish_tips))
        //暂停播放器
        videoPlayer.pause()
        // Runs on an IO thread. A clip whose conversion returns null is dropped from both lists,
        // so the two lists of the pair stay aligned.
        val disposable = Observable.fromCallable {
            val clipTracks = ArrayList<Clip>()
            val trackAssets = ArrayList<EditorSdk2.TrackAsset>()
            for (media in mPickedMediaList) {
                val clipTrack = createTrack(media)
                FadeCalculator.toTrackAsset(clipTrack)?.let {
                    clipTracks.add(clipTrack)
                    trackAssets.add(it)
                }
            }
            Pair<List<Clip>, List<EditorSdk2.TrackAsset>>(clipTracks, trackAssets)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The clip id under the playhead is read before addClips(), so the later seek is
                // measured from that same clip. When no clip is found, the anchor passed to
                // addClips() is null.
                val activityTrackId = getCurrentTrackId()
                val currentTrack = videoEditor.project.findTrack(activityTrackId)
                videoEditor.addClips(currentTrack as? Clip, it.first)

                // When a video-track clip is selected, the selection moves to the last clip added.
                it.first?.lastOrNull()?.let {
                    val trackAssetId = it.id
                    (viewModel.selectTrackData.value as? SelectTrackData)?.let {
                        if (it.isSelect && it.type == TrackType.VIDEOTRACK) {
                            viewModel.setSelectTrackData(trackAssetId, TrackType.VIDEOTRACK)
                        }
                    }
                }
                // Records the add step through setSubtitleStickerAssetUpdate() rather than
                // pushStep().
                viewModel.setSubtitleStickerAssetUpdate(context.getString(R.string.back_step_tips, context.getString(R.string.editor_add)))

                val trackStartTime = TimelineUtils.getTrackStartTime(videoEditor.project, activityTrackId)
                val trackDuration = videoEditor.project.findTrack(activityTrackId)?.let {
                    it.timeRange?.duration

                } ?: 0.0
                // Seeks to the anchor clip's start plus its time-range duration plus 0.01. For
                // example, a start of 3.0 and a duration of 4.0 give 7.01, and an unknown clip
                // counts as duration 0.0.
                videoPlayer.seekTo(trackStartTime + trackDuration + .01, PlayerAction.SEEKTO)
                viewModel.dismissLoading()
            }, {
                // On failure, nothing is added, the error is reported and logged, and loading is
                // dismissed.
                ErrorReporter.report("", 159, it)
                EditorLogger.log("exception on EditorPresenter, open track failed", "EditorLogicProcessor")
                viewModel.dismissLoading()
            })
        compositeDisposable.add(disposable)
    }

    private fun insertFreezeFrame(trackAsset: Clip?, time: Double, path: String, atTrackStart: Boolean) {
        // Builds the still clip through createTrack(), then forces all three ranges to 0 to 3.0
        // whatever duration createTrack derived.
        val frameAsset = createTrack(Media("0", path, 3000, 0, 0))
        //设置时间大小
        val timeRange = TimeRange(0.0, 3.0)
        frameAsset.isVisible = true
        frameAsset.timeRange = timeRange.clone()
        frameAsset.clippedRange = timeRange.clone()
        frameAsset.range = timeRange.clone()
        // Copies look and motion settings from the source clip so the still matches it. These are
        // the keyframes, basic adjustment, effect parameters, filter, crop options, speed,
        // rotation and blend mode.
        trackAsset?.let {
            //设置关键帧
            it.keyFrames?.let {
                // Each keyframe is cloned one by one, so editing the still's keyframes leaves the
                // source clip's keyframes unchanged.
                val newKeyFrame = Array(it.size, { PropertyKeyFrame() })
                for (index in 0 until it.size) {
                    newKeyFrame[index] = it[index].clone()
                }
                frameAsset.keyFrames = newKeyFrame
            }
            //设置基础调节参数
            it.basicAdjust?.let {
                frameAsset.basicAdjust = it.clone()
            }
            //设置美颜参数
            it.effectParams?.let {
                it.let {
                    frameAsset.effectParams = EffectParams(it)
                }
            }
            //设置滤镜
            it.resource?.let {
                it.let {
                    frameAsset.filter = it
                }
            }
            //设置裁剪参数
            if (it.cropOptions != null) {
                frameAsset.cropOptions = it.cropOptions?.clone()
            }
            frameAsset.speed = it.speed
            frameAsset.rotation = it.rotation
            frameAsset.blendMode = it.blendMode
        }
        val frameAssetList = ArrayList<Clip>()
        frameAssetList.add(frameAsset)
        //重新计算速率
        val frameValues = FrameRateCalculator.computeFrameValues(frameAsset)
        frameAsset.frameValues = frameValues

        val frameRate = FrameRateCalculator.computeFrameRate(frameAsset)
        frameAsset.frameRate = frameRate

        // atTrackStart comes from freezeFrame(): it is true when the playhead was within 0.1 of
        // the source clip's start.
        videoEditor.insertClips(trackAsset, frameAssetList, atTrackStart, true)

        frameAssetList.lastOrNull()?.let {
            val trackAssetId = it.id
            (viewModel.selectTrackData.value as? SelectTrackData)?.let {
                if (it.isSelect && it.type == TrackType.VIDEOTRACK) {
                    viewModel.setSelectTrackData(trackAssetId, TrackType.VIDEOTRACK)
                }
            }
        }
        viewModel.pushStep(context.getString(R.string.back_step_tips, context.getString(R.string.editor_picture_freeze)))
        // Seeks to the time given by freezeFrame(), which is the playhead plus 0.02.
        videoPlayer.seekTo(time, PlayerAction.SEEKTO)
    }

    private fun buildProjectObservable(trackAsset: Clip?): Observable<EditorSdk2.VideoEditorProject> {
        // Builds a one-clip SDK project inside fromCallable, so opening the asset runs on the
        // subscribing scheduler (IO in freezeFrame()).
        return Observable.fromCallable( {
            if (trackAsset != null) {
                val newProject = EditorSdk2.VideoEditorProject()
                newProject.trackAssets = run {
                    val trackAssets = arrayOfNulls<EditorSdk2.TrackAsset>(1)
                    EditorSdk2Utils.openTrackAsset(trackAsset.resourcePath).apply {

                        // The clipped range mirrors the clip's time range start and duration, and
                        // the reversed flag is copied. Frame times then match what the clip shows
                        // in the editor.
                        val clippedRange = EditorSdk2.TimeRange()
                        clippedRange.start = trackAsset.timeRange.start
                        clippedRange.duration = trackAsset.timeRange.duration
                        this.clippedRange = clippedRange
                        this.isReversed = trackAsset.isReversed
                    }.let { trackAssets[0] = it }

                    trackAssets
                }
                newProject.marginColor = EditorSdk2Utils.createRGBAColor(0.0f, 0.0f, 0.0f, 1.0f)
                // The output size is the asset's own width and height, so the generated thumbnail
                // keeps the source resolution.
                newProject.projectOutputWidth = EditorSdk2Utils.getTrackAssetWidth(newProject.trackAssets[0])
                newProject.projectOutputHeight = EditorSdk2Utils.getTrackAssetHeight(newProject.trackAssets[0])
                newProject
            } else {
                null
            }
        })
    }

    private fun saveBitmap(newVideoFrameBitmap: Bitmap): String {
        // The file is named after the current millisecond inside the picture cache dir. Two saves
        // in the same millisecond would share one path.
        val targetPath = MediaFileUtils.getFilePath(EditorResManager.getPictureCacheDir(), "${System.currentTimeMillis()}.jpg")
        BitmapSaver.save(newVideoFrameBitmap, targetPath)
        return targetPath
    }

    /**
     * 冻结帧
     * 静态图直接一键添加
     * 视频，把当前播放器时间帧提取出来,然后转换成临时文件
     */
    private fun freezeFrame(trackAssetNeedFreeze: Clip) {
        // The playhead time is read once and reused for the edge checks, the split, the frame
        // offset and the final seek.
        val currentTime = getCurrentTime()
        //暂停播放器
        videoPlayer.pause()

        // The edge checks are made on the clip as it stands before any split.
        val isAtTrackStart = isAtTrackStart(trackAssetNeedFreeze, currentTime)
        val isAtTrackEnd = isAtTrackEnd(trackAssetNeedFreeze, currentTime)
        //先分割轨道
        val trackIdToSplit = getCurrentTrackId()
        val splitTime = TimelineUtils.getSplitTime(videoEditor.project, trackIdToSplit, currentTime)
        // The project is snapshotted before the split, so a failed frame grab can restore the
        // unsplit project.
        val beforeFreeze = videoEditor.project.copy()
        // The split happens only strictly inside the clip and only when neither piece would be too
        // short. Otherwise the still is inserted at the clip's start or end.
        if (!isAtTrackStart && !isAtTrackEnd) {
            if (!FadeCalculator.isSplitTooShort(trackAssetNeedFreeze, currentTime)) {
                videoEditor.splitClip(trackAssetNeedFreeze, splitTime, false)
            }
        }
        //根据时间轴计算实际时间
        val actualTime = currentTime - trackAssetNeedFreeze.displayRange.start
        //成图
        if (trackAssetNeedFreeze.type == Clip.PlayerTrackType.PICTURE) {
            viewModel.dismissLoading()
            insertFreezeFrame(trackAssetNeedFreeze, currentTime + 0.02, trackAssetNeedFreeze.resourcePath, isAtTrackStart)
            ToastUtils.show(context, context.getString(R.string.editor_frame_freeze_tips))
        } else {
            //提取工程，并且生成帧
            val disposable = buildProjectObservable(trackAssetNeedFreeze)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it == null) {
                        viewModel.dismissLoading()
                    } else {
                        // Renders the frame from the one-clip project at its output size. The
                        // generator is released in its finish callback, before the result is used.
                        val videoFrameThumbnailGenerator = FrameThumbnailGenerator(AppContextHolder.getContext(), it, true)
                        videoFrameThumbnailGenerator.generate(actualTime, it.projectOutputWidth, it.projectOutputHeight, object : ThumbnailGenerator.OnFinishListener {
                            override fun onFinish(generator: ThumbnailGenerator, bitmap: Bitmap?) {
                                //生成帧之后，
                                videoFrameThumbnailGenerator.release()
                                viewModel.dismissLoading()
                                // A null bitmap restores the pre-freeze snapshot, which also
                                // undoes the split, and shows the error toast instead of inserting
                                // a still.
                                bitmap?.let {
                                    val path = saveBitmap(bitmap)
                                    //插入一帧
                                    insertFreezeFrame(trackAssetNeedFreeze, currentTime + 0.02, path, isAtTrackStart)
                                    ToastUtils.show(context, context.getString(R.string.editor_frame_freeze_tips))
                                } ?: run {
                                    //生成为空
                                    videoEditor.restoreProject(beforeFreeze)
                                    ToastUtils.show(context, context.getString(R.string.editor_frame_freeze_error_tips))
                                    EditorLogger.logMessage("bitmap is null when freezePic")

                                }
                            }
                        })
                        // This event is sent as soon as generation is requested, before the finish
                        // callback runs.
                        val params = TrackTypeNameMapper.buildParams(viewModel)
                        Analytics.track("edit_picture_static_click", params)
                    }
                }, {
                    //生成失败
                    videoEditor.restoreProject(beforeFreeze)
                    ErrorReporter.report("", 222, it)
                    ToastUtils.show(context, context.getString(R.string.editor_frame_freeze_error_tips))
                    EditorLogger.logMessage("freezePic error")
                    Logger2.error("VideoProjectExt", "freezePic error", it)
                    Analytics.trackEvent("edit_picture_static_click")
                    viewModel.dismissLoading()
                })
            compositeDisposable.add(disposable)
        }

    }

    fun copyTrack(from: String = "1") {
        // As in splitTrack, conversion on an IO thread must succeed before the clip is copied on
        // the main thread. An error is only reported.
        val trackAsset = getCurrentClip() ?: return
        val disposable = Observable.fromCallable {
            FadeCalculator.toTrackAsset(trackAsset)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                //暂停播放器
                videoPlayer.pause()

                val copiedTrack = videoEditor.copyClip(trackAsset)
                viewModel.pushStep(context.getString(R.string.back_step_tips, context.getString(R.string.editor_copy)))
                // When copyClip returns null, the seek goes to 0.01. Otherwise it goes just past
                // the copy's start.
                var seekTime = 0.0
                copiedTrack?.let {
                    val trackAssetId = it.id
                    (viewModel.selectTrackData.value as? SelectTrackData)?.let {
                        if (it.isSelect && it.type == TrackType.VIDEOTRACK) {
                            viewModel.setSelectTrackData(trackAssetId, TrackType.VIDEOTRACK)
                        }
                    }
                    seekTime = TimelineUtils.getTrackStartTime(videoEditor.project, trackAssetId)
                }
                seekTime += .01
                viewModel.showGuideView(EditorGuidePresenter.GuideViewType.COPY)
                videoPlayer.seekTo(seekTime, PlayerAction.SEEKTO)
                Analytics.track("edit_video_copy_click", buildReportParams(from))
            }, {
                ErrorReporter.report("", 330, it)
            })
        compositeDisposable.add(disposable)
    }

    fun replaceTrackMedia(filePath: String, startTime: Double) {
        // Returns silently when the file does not exist.
        if (!MediaFileUtils.isFileExists(filePath)) {
            return
        }

        // 未选中画中画轨道时替换主轨道
        val isADD = (viewModel.selectTrackData.value as? SelectTrackData)?.let {
            !(it.isSelect && it.type == TrackType.PICTURE_IN_PICTURE)
        } ?: true


        val selectTrackAsset = if (isADD) {
            // Works on a duplicate and hands it to the editor through a replace. A missing clip
            // ends the method with no change.
            getCurrentClip()?.duplicate() ?: return
        } else {
            (viewModel.selectTrackData.value as? SelectTrackData)?.let {
                findTrackById(it.id)
            }?.duplicate() ?: return
        }
        // The old time-range length is kept and moved to startTime: a 4.0 length with startTime
        // 1.5 gives 1.5 to 5.5.
        val trackAssetDuration = selectTrackAsset.timeRange.duration
        selectTrackAsset.path = filePath
        // The type is chosen from the path: image files become PICTURE, paths matching the video
        // pattern become VIDEO, and anything else becomes AUDIO.
        val type = if (MediaFileUtils.isImageFile(filePath)) {
            Clip.PlayerTrackType.PICTURE
        } else {
            if (MediaFileUtils.getVideoPattern().matcher(filePath).matches()) Clip.PlayerTrackType.VIDEO else Clip.PlayerTrackType.AUDIO
        }
        selectTrackAsset.type = type
        selectTrackAsset.timeRange.start = startTime
        selectTrackAsset.timeRange.end = startTime + trackAssetDuration


        //老的大小
        val oldWidth = selectTrackAsset.width
        val oldHeight = selectTrackAsset.height
        // Crop options are cleared, since a crop chosen for the old media does not carry over.
        selectTrackAsset.cropOptions = null
        if (isADD) {
            //设置裁剪时间
            selectTrackAsset.clippedRange = TimeRange(0.0, EditorSdk2Utils.getVideoTrackDuration(selectTrackAsset.resourcePath))
            val currentTime = videoPlayer.currentTime
            //重新计算速率
            val frameValues = FrameRateCalculator.computeFrameValues(selectTrackAsset)
            selectTrackAsset.frameValues = frameValues
            val frameRate = FrameRateCalculator.computeFrameRate(selectTrackAsset)
            selectTrackAsset.frameRate = frameRate
            // The project is passed to the player again after the replace, then the replaced main
            // clip is selected and an undo step is recorded.
            videoEditor.replaceClip(selectTrackAsset.id, selectTrackAsset, false)
            videoPlayer.updateVideoProject(false, videoEditor.project)

            viewModel.setSelectTrackData(selectTrackAsset.id, TrackType.VIDEOTRACK)
            viewModel.pushStep(context.getString(R.string.back_step_tips, context.getString(R.string.editor_replace)))
            val params = AnalyticsParams.build(Pair<String, String>("from", "1"))
            Analytics.track("edit_replace_done", params)
        } else {
            //设置裁剪时间
            selectTrackAsset.clippedRange = TimeRange(0.0, EditorSdk2Utils.getVideoTrackDuration(selectTrackAsset.resourcePath))

            //重新计算速率
            val frameValues = FrameRateCalculator.computeFrameValues(selectTrackAsset)
            selectTrackAsset.frameValues = frameValues
            val frameRate = FrameRateCalculator.computeFrameRate(selectTrackAsset)
            selectTrackAsset.frameRate = frameRate

            //按原大小缩放画中画
            val widthScale = oldWidth / selectTrackAsset.width.toDouble()
            val heightScale = oldHeight / selectTrackAsset.height.toDouble()
            val scale = min(widthScale, heightScale)
            selectTrackAsset.keyFrames.forEach {
                it.assetTransform?.run {
                    this.scale = this.scale * scale
                }
            }
            VideoEditorUtils.replaceClip(videoEditor, selectTrackAsset.id,selectTrackAsset)
            // The replaced overlay clip is selected as picture-in-picture, and the event is
            // tracked with "from" set to "2".
            viewModel.setSelectTrackData(selectTrackAsset.id, TrackType.PICTURE_IN_PICTURE)
            viewModel.pushStep(context.getString(R.string.back_step_tips, context.getString(R.string.editor_replace)))
            Analytics.track("edit_replace_done", AnalyticsParams.build(Pair<String, String>("from", "2")))
        }


    }
}
