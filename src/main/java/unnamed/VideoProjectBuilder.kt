/*
 * Builds a draft VideoProject from recorded VideoSegments plus an optional effect template and
 * sticker. Callers set inputs through the chained setters, then subscribe to
 * createProjectObservable. buildTracks runs on the IO scheduler and fills the videoTracks and
 * audioTracks fields. A mapping step on the main thread then creates the project, adds each video
 * clip to a VideoEditor and binds each audio asset to the video track found at its start.
 * Consecutive segments using the same music are merged into one MusicClip, which is then split
 * into looping audio assets.
 */
package unnamed

import android.util.LongSparseArray

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.effects.EffectStickerEntity
import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.VideoSegment
import com.kwai.videoeditor.proto.kn.ExtraInfo
import com.kwai.videoeditor.proto.kn.MvAssetModel
import com.kwai.videoeditor.proto.kn.MvExtraInfo
import com.kwai.videoeditor.proto.kn.Size
import com.kwai.videoeditor.proto.kn.VideoProjectState

import io.reactivex.Observable

import java.io.File

class VideoProjectBuilder : KoinProvider {

    private var template: EffectTemplateEntity? = null
    /**
     * setSegments replaces this list as a whole, and it is read only when buildTracks runs at
     * subscription, so changes made before subscribing take effect.
     */
    private var segments = ArrayList<VideoSegment>()
    private var sticker: EffectStickerEntity? = null

    fun setSegments(data:List<VideoSegment>): VideoProjectBuilder {
        segments.clear()
        segments.addAll(data)
        return this
    }

    fun setTemplate(template: EffectTemplateEntity?): VideoProjectBuilder {
        this.template = template
        return this
    }

    fun setSticker(sticker: EffectStickerEntity?): VideoProjectBuilder {
        this.sticker = sticker
        return this
    }

    /**
     * These are scratch lists shared by the IO step and the main-thread step, and each
     * subscription clears and refills them.
     */
    private val videoTracks = ArrayList<Clip>()
    private val audioTracks = ArrayList<AudioTrackAsset>()

    fun createProjectObservable():Observable<VideoProject>{
        return Observable.fromCallable {
            // Clearing first keeps clips from an earlier subscription out of this project.
            videoTracks.clear()
            audioTracks.clear()
            buildTracks(videoTracks, audioTracks)
            true
        }.subscribeOn(IoScheduler.io()).observeOn(MainSchedulers.mainThread()).map {

            val project = VideoProject()
            project.projectModel = VideoProjectModel.create()
            project.randomId = EditorSdk2Utils.getRandomID()
            project.titleFlag = if(template == null) 1 shl 2 else 3
            // Masking with -2 clears only the lowest bit and or 1 sets it, so a sticker toggles
            // bit 0 and leaves the other bits as they were.
            project.trackCount = if (sticker == null) project.trackCount and -2 else project.trackCount or 1
            project.state = VideoProjectState.DRAFT
            // With no segments there are no video clips, so the cover and audio assets come from
            // ExportSettingsStore instead.
            if (videoTracks.isEmpty()) {
                project.coverAsset = ExportSettingsStore.defaultCoverAsset()
                project.audioAssets = ExportSettingsStore.defaultAudioAssets()
            }
            // Only a template with a resPath attaches an MV asset, and its id falls back to an
            // empty string. extraInfo and mvExtraInfo are created only when missing, so existing
            // ones are kept.
            template?.resPath?.let { resPath ->
                val mvAssetModle = MvAssetModel().apply {
                    this.id = template?.id?:""
                    this.path = resPath
                }
                project.mvAssetModel = mvAssetModle
                if(project.extraInfo == null) project.extraInfo = ExtraInfo()
                if(project.extraInfo?.mvExtraInfo == null) project.extraInfo?.mvExtraInfo = MvExtraInfo()
                project.extraInfo?.mvExtraInfo?.mvId = template?.id?:""
            }
            project.flags = 16
            // Only the first video clip sets the project size, and with no clips the size is not
            // assigned here.
            videoTracks.firstOrNull()?.apply {
                project.size = Size(FrameRateCalculator.videoWidth(this),FrameRateCalculator.videoHeight(this))
            }
            val editor = VideoEditor(project)
            // Maps each clip's random id to the id the editor returns for it. Video tracks must be
            // added before the audio loop below so these lookups can succeed.
            val trackIds = LongSparseArray<Long>()
            videoTracks.forEach {
                val id = it.id
                val trackId = editor.addTrack(it)
                trackIds.append(id,trackId)
            }
            audioTracks.forEach {
                // Only the first track covering the audio's display start is used, translated
                // through trackIds. No match, or an id missing from trackIds, gives 0, which is
                // logged and leaves the audio unbound.
                val parentTrack = project.findTracks(it.displayRange.start)

                val parentTrackId = parentTrack.takeIf { it.isNotEmpty() }?.run {
                    trackIds[this[0].id]
                } ?:0L
                if (parentTrackId == 0L){
                    Logger2.error("VideoProjectExt", "bindTrackId exception,value $parentTrackId")
                }
                // This overrides the bindTrackId that createAudioTrack stored, so binding happens
                // only through bindAudioToTrack.
                it.bindTrackId = 0
                val trackId = editor.addAudioAsset(it)
                if(parentTrackId>0)
                editor.bindAudioToTrack(trackId,parentTrackId,it.displayRange.start,it.displayRange.end, 1)
            }
            project
        }
    }

    /**
     * Walks the segments in order, creates one video clip for each and advances track_timelinePos
     * by each segment's duration. Audio assets are built only after the loop, because later
     * segments keep extending the endPos of clips already collected.
     */
    private fun buildTracks(videoTracks: java.util.ArrayList<Clip>, audioTracks: java.util.ArrayList<AudioTrackAsset>) {
        var track_timelinePos: Long = 0 //当前时间线的时间点，视频轨道从0开始
        var musicClip: MusicClip? = null
        val musicClips = ArrayList<MusicClip>()
        segments.forEach {
            val videoClip = createVideoTrack(it)
            videoTracks.add(videoClip)

            // Example: segments A and B share music M and C has none. A creates a clip, B extends
            // that same object so it is not added again, and C returns null, which ends the run.
            val newMusicClip = updateMusicClip(musicClip, it, videoClip, track_timelinePos)
            track_timelinePos += it.duration

            // A clip is collected only when a new MusicClip object appears and recordMusic is
            // false. A clip started on such a segment stays uncollected even if later segments
            // extend it.
            if (newMusicClip != musicClip && newMusicClip != null && !it.recordMusic) {//录音片段不生成音乐轨道
                musicClips.add(newMusicClip)
            }
            musicClip = newMusicClip
        }

        musicClips.forEach {
            audioTracks.addAll(createAudioTracks(it))
        }

    }

    /**
     * Each clip gets a fresh random id, the absolute file path, unit speed and volume, and clip,
     * file and origin ranges from 0 to duration divided by 1000. For example, a duration of 2500
     * gives 0.0 to 2.5.
     */
    private fun createVideoTrack(it: VideoSegment): Clip {
        val videoClip = Clip.PlayerTrackType.create()
        videoClip.id = EditorSdk2Utils.getRandomID()
        val absolutePath = File(it.filePath).absolutePath
        videoClip.path = absolutePath
        videoClip.isReversed = false
        videoClip.trackType = Clip.PlayerTrackType.defaultTrackType()
        videoClip.assetType = Clip.PlayerTrackType.defaultAssetType()

        videoClip.volume = 1.0
        videoClip.speed = 1.0

        val duration = it.duration / 1000.0
        val timeRange = TimeRange(0.0, duration)
        videoClip.clipRange = timeRange
        videoClip.fileRange = TimeRange(0.0, duration)
        videoClip.originRange = TimeRange(0.0, duration)
        videoClip.keyFrames = arrayOf(FadeCalculator.defaultKeyFrame())
        return videoClip
    }

    private fun createAudioTracks(it: MusicClip): List<AudioTrackAsset> {
        val audioAssets = ArrayList<AudioTrackAsset>()

        val musicEntity = it.musicData.musicEntity
        val musicStartPos: Long = it.startPos
        val musicDuration: Long = it.endPos - it.startPos
        val musicOriginDuration: Double = (musicEntity?.duration?:1.0) //原始音乐时长
        val musicTotalDuration: Double = (musicOriginDuration * 1000 - musicStartPos) //音乐从起点到结尾的时长
        // Example: an origin duration of 10.0 gives 10000, and a startPos of 2000 leaves 8000 per
        // loop. A span of 20000 then gives repeatCount 2 and 4000 left over.
        val musicRepeatCount: Int = (musicDuration / musicTotalDuration).toInt() //循环次数
        val musicLeftDuration: Double = (musicDuration % musicTotalDuration) //剩余部分
        // This throws if the music entity is null.
        val editorSdkAudioAsset = EditorSdk2Utils.openAudioAsset(musicEntity!!.path)
        // Each full loop plays the music from startPos to startPos plus the loop length, which is
        // 2.0 to 10.0 in the example, while its source range advances by one loop from
        // sourceOffset: 0 to 8, then 8 to 16 with an offset of 0.
        for (index in 0 until musicRepeatCount) {
            val sourceStart: Double = (musicTotalDuration * index + it.sourceOffset) / 1000.0
            val sourceEnd: Double = (musicTotalDuration * index + it.sourceOffset + musicTotalDuration) / 1000.0

            val audioAsset = createAudioTrack(
                it.musicData,
                it.timelinePos,
                TimeRange(musicStartPos / 1000.0, (musicStartPos + musicTotalDuration) / 1000.0),
                TimeRange(0.0, musicOriginDuration),
                TimeRange(sourceStart, sourceEnd),
                editorSdkAudioAsset
            )
            audioAssets.add(audioAsset)
        }

        // The remainder plays only its leftover length from startPos, which is 2.0 to 6.0 in the
        // example, and continues the source range at 16 to 20.
        if (musicLeftDuration > 0) {
            val sourceStart: Double = (musicTotalDuration * musicRepeatCount + it.sourceOffset) / 1000.0
            val sourceEnd: Double = (musicTotalDuration * musicRepeatCount + it.sourceOffset + musicLeftDuration) / 1000.0

            val audioAsset = createAudioTrack(
                it.musicData,
                it.timelinePos,
                TimeRange(musicStartPos / 1000.0, (musicStartPos + musicLeftDuration) / 1000.0),
                TimeRange(0.0, musicOriginDuration),
                TimeRange(sourceStart, sourceEnd),//记录剩余区间的原始偏移
                editorSdkAudioAsset
            )
            audioAssets.add(audioAsset)
        }

        return audioAssets
    }

    /**
     * Music is compared with equality. A different non-null music starts a new MusicClip from
     * musicStartPos to musicStartPos plus the duration, with sourceOffset at the segment's
     * timeline position, and a non-positive duration returns null. The same music extends the
     * current clip's endPos and returns that same object, which is how buildTracks tells them
     * apart. Null music always returns null.
     */
    private fun updateMusicClip(currentMusicClip:MusicClip?, it: VideoSegment, videoClip: Clip, track_timelinePos: Long): MusicClip? {
        var musicClip:MusicClip? = null
        val musicData = it.musicData
        if (currentMusicClip?.musicData != musicData) {
            if (musicData != null) {
                val musicStartPos: Long = it.musicStartPos
                val musicEndPos = musicStartPos + it.duration

                if (musicStartPos >= musicEndPos) return null //音乐时长过小不导入

                musicClip = MusicClip(musicData)

                musicClip?.startPos = musicStartPos
                musicClip?.endPos = musicEndPos
                musicClip?.timelinePos = videoClip.id
                musicClip?.sourceOffset = track_timelinePos
            }
        }else{
            musicClip = currentMusicClip?.also { clip ->
                clip.endPos += it.duration
            }
        }
        return musicClip
    }

    /**
     * sourceStartEnd becomes clipRange, sourceLoopStartEnd becomes both fileRange and originRange,
     * and originStartEnd becomes displayRange, each as a clone. Text fields fall back to empty
     * strings when the music entity or its values are null.
     */
    private fun createAudioTrack(audioData: MusicUsedEntity, timelinePos: Long, sourceStartEnd: TimeRange, sourceLoopStartEnd: TimeRange, originStartEnd: TimeRange, musicAsset: EditorSdk2.AudioAsset): AudioTrackAsset {
        val audioAsset = AudioTrackAsset.create()
        audioAsset.id = EditorSdk2Utils.getRandomID()

        audioAsset.clipRange = sourceStartEnd.clone()
        audioAsset.fileRange = sourceLoopStartEnd.clone()
        audioAsset.originRange = sourceLoopStartEnd.clone()
        audioAsset.displayRange = originStartEnd.clone()

        audioAsset.path = audioData.musicEntity?.path?:""
        audioAsset.musicId = audioData.musicEntity?.stringId?:""
        audioAsset.musicType = audioData.musicEntity?.type.toString()
        audioAsset.channelId = audioData.channelId
        audioAsset.channelName = audioData.channelName
        audioAsset.audioType = 4
        audioAsset.musicName = audioData.musicEntity?.name?:""
        audioAsset.speed = 1.0
        audioAsset.volume = 1.0
        audioAsset.bindTrackId = timelinePos
        // The chorus position is divided by 1000 and stored as a single-entry array, and this
        // throws if musicEntity is null.
        audioAsset.chorusPoints = doubleArrayOf(audioData.musicEntity!!.chorus.toDouble()/1000).toTypedArray()
        return audioAsset
    }

    /**
     * A mutable span of one music across consecutive segments. startPos and endPos are positions
     * within the music, sourceOffset is the timeline position where the span begins, and
     * timelinePos holds the first video clip's id.
     */
    class MusicClip(val musicData: MusicUsedEntity){
        var startPos = 0L
        var endPos = 0L
        var timelinePos = 0L
        var sourceOffset = 0L
    }
}
