/*
 * Holds one editing draft as a VideoProjectModel plus lists of wrapper objects built from it
 * (clips, audio, subtitles, stickers, effects, text items, processors), and keeps the two in step.
 * refreshAssets, run by both constructors, builds the wrapper lists from the model. The add,
 * remove and set methods change a wrapper list and then call the matching sync method, which
 * replaces that list in the model with freshly converted entries. Draft metadata such as name,
 * paths, size and times lives in plain fields beside the model. The companion converts drafts from
 * database rows and to and from VideoProjectPB, and the query methods find the assets active at a
 * project time.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.VideoCoverModel
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.models.project.VideoTrackInfo
import com.kwai.videoeditor.models.project.videoeffect.VideoEffect
import com.kwai.videoeditor.proto.kn.AudioFilterModel
import com.kwai.videoeditor.proto.kn.ExtraInfo
import com.kwai.videoeditor.proto.kn.MvAssetModel
import com.kwai.videoeditor.proto.kn.PreProcessor
import com.kwai.videoeditor.proto.kn.Size
import com.kwai.videoeditor.proto.kn.SparkExtraInfo
import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel
import com.kwai.videoeditor.proto.kn.SubtitleStyle
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextVideoAssetModel
import com.kwai.videoeditor.proto.kn.VideoAnimatedSubAssetModel
import com.kwai.videoeditor.proto.kn.VideoAudioAssetModel
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel
import com.kwai.videoeditor.proto.kn.VideoProjectModel
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import com.kwai.videoeditor.proto.kn.VideoProjectState
import com.kwai.videoeditor.proto.kn.VideoProjectSwitch
import com.kwai.videoeditor.proto.kn.VideoSubtitleAssetModel
import com.kwai.videoeditor.proto.kn.VideoTrackAssetModel

class VideoProject {
    /**
     * Set from TimestampGenerator.next() on every construction, including the full constructor and
     * copy, which then overwrite it. id and randomId read and write this same value.
     */
    internal var timestamp: Long = TimestampGenerator.next()
    internal var state: VideoProjectState = VideoProjectState.Default
    /**
     * The format version given to new drafts. Drafts read from storage keep the version they were
     * saved with.
     */
    internal var version: Int = 2
    /**
     * The stored form of the draft: toProtoBuffer writes this model and copy clones only it, so a
     * change to a wrapper list counts only after its sync method has run.
     */
    internal var projectModel: VideoProjectModel = VideoProjectModel()
    internal var extraInfo: ExtraInfo = ExtraInfo(SparkExtraInfo())
    /**
     * The setter, like setCoverAsset, writes the converted cover into the model, and null clears
     * it there too.
     */
    internal var coverAsset: CoverAsset? = null
        set(value) { field = value; projectModel.setCoverModel(value?.toModel()) }
    /**
     * Writes the trailer's model form into the model. refreshAssets also appends a clip for it to
     * trackAssets.
     */
    internal var trailerAsset: TrailerAsset? = null
        set(value) { field = value; projectModel.setTrailerAsset(value?.toModel()) }
    /**
     * Assigning a new list runs syncTrackAssets, but adding to or removing from the list in place
     * does not, so the add and remove methods below call it themselves.
     */
    internal var trackAssets: MutableList<Clip> = mutableListOf()
        set(value) { field = value; syncTrackAssets() }
    internal var audioAssets: MutableList<AudioAsset> = mutableListOf()
        set(value) { field = value; syncAudioAssets() }
    /**
     * Unlike trackAssets and audioAssets, this list and the ones below have no syncing setter.
     * Assigning one directly leaves the model's list as it was, so changes go through the set, add
     * and remove methods that call the matching sync.
     */
    internal var subtitleAssets: MutableList<SubtitleAsset> = mutableListOf()
    internal var animatedSubAssets: MutableList<StickerEffect> = mutableListOf()
    internal var stickers: MutableList<StickerEffect> = mutableListOf()
    internal var effectStickers: MutableList<StickerEffect> = mutableListOf()
    internal var effects: MutableList<VideoEffect> = mutableListOf()
    internal var subtitleStickers: MutableList<TextTrackItem> = mutableListOf()
    internal var overlayTracks: MutableList<Clip> = mutableListOf()
    internal var processors: MutableList<PreProcessor> = mutableListOf()
    /**
     * Draft metadata kept outside the model. The converters copy these fields to and from the
     * stored forms, and null strings are written as empty ones.
     */
    internal var name: String? = null
    internal var rootDir: String? = null
    internal var thumbnailPath: String? = null
    internal var coverPath: String? = null
    /**
     * A field of its own: getDurationValue and setDurationValue use the model's value, and neither
     * one updates the other.
     */
    internal var duration = 0.0
    /**
     * width and height are fields, while the model's size is set separately through setSize or
     * outputSize; neither updates the other.
     */
    internal var width = 0
    internal var height = 0
    internal var createdTime: Long = 0L
    internal var modifiedTime: Long = 0L
    /**
     * Separate from the model's output frame rate, which setOutputFrameRate writes.
     */
    internal var frameRate = 0
    /** Unsaved changes are pending. */
    /** Where the project's last export was written; kept with the draft. */
    var exportVideoPath: String? = null
    var dirty = false
    var titleFlag = 0
    var trackCount = 0
    /** The draft's id, which is its timestamp. */
    var id: Long
        get() = timestamp
        set(value) { timestamp = value }
    /**
     * An alias of id, and so of timestamp.
     */
    var randomId: Long
        get() = id
        set(value) { id = value }
    /**
     * Reading gives a copy of the model's size. Writing null stores a 0 by 0 size rather than
     * clearing it, so a later read returns that size instead of null.
     */
    var outputSize: Size?
        get() = getSize()
        set(value) = setSize(value)
    /** The draft's format version; subtitle upgrades are keyed on it. */
    val subtitleCount: Int
        get() = version

    /**
     * Keeps the given model object itself, so changes made through this project show to any other
     * holder of that model. copy passes a clone instead. The property initializers have already
     * run, so the fields start at their defaults and are then overwritten here.
     */
    constructor(
        timestamp: Long,
        name: String?,
        rootDir: String?,
        thumbnailPath: String?,
        coverPath: String?,
        duration: Double,
        width: Int,
        height: Int,
        createdTime: Long,
        modifiedTime: Long,
        frameRate: Int,
        state: VideoProjectState,
        version: Int,
        projectModel: VideoProjectModel,
        extraInfo: ExtraInfo
    ) {
        this.timestamp = timestamp
        this.name = name
        this.rootDir = rootDir
        this.thumbnailPath = thumbnailPath
        this.coverPath = coverPath
        this.duration = duration
        this.width = width
        this.height = height
        this.createdTime = createdTime
        this.modifiedTime = modifiedTime
        this.frameRate = frameRate
        this.state = state
        this.version = version
        this.projectModel = projectModel
        this.extraInfo = extraInfo
        // Runs last, so the wrapper lists are built from the model just assigned and not from the
        // empty default one.
        refreshAssets()
    }

    constructor() {
        // Builds empty wrapper lists from the default empty model.
        refreshAssets()
    }

    /**
     * The copy's wrappers are rebuilt from a cloned model and a cloned extra info, so editing the
     * copy leaves this project's model alone. Only the constructor's fields and exportVideoPath
     * are carried over. dirty, titleFlag, trackCount, isScaleToAll and isUseOneFilter start at
     * their defaults.
     */
    fun copy(): VideoProject {
        return VideoProject(this.timestamp, this.name, this.rootDir, this.thumbnailPath, this.coverPath, this.duration, this.width, this.height, this.createdTime, this.modifiedTime, this.frameRate, this.state, this.version, this.projectModel.clone(), this.extraInfo.clone())
            .also { it.exportVideoPath = exportVideoPath }
    }

    /**
     * Same as copy, which already clones the model.
     */
    fun deepCopy(): VideoProject = copy()

    // Rebuilds the asset wrappers from the underlying project model.
    fun refreshAssets() {
        // Lists stored through a set method (tracks, processors, audio, subtitles, animated subs)
        // are synced straight back. The model's entries are therefore rewritten in the wrappers'
        // converted form.
        val trackClips = mutableListOf<Clip>()
        for (item in projectModel.getTrackAssets()) {
            trackClips.add(Clip(item))
        }
        setTrackAssets(trackClips)
        val processorList = mutableListOf<PreProcessor>()
        for (item in projectModel.getProcessors()) {
            processorList.add(item)
        }
        setProcessors(processorList)
        val overlayClips = mutableListOf<Clip>()
        for (item in projectModel.getOverlayTracks()) {
            val clip = Clip(item)
            // Every clip read from the overlay list is given the overlay track type, whatever type
            // its model entry had.
            clip.setTrackType(Clip.getOverlayTrackType())
            overlayClips.add(clip)
        }
        // Assigned without a sync, so the model's overlay list stays as it was read. The overlay
        // type set above lives only on the wrappers until syncOverlayTracks runs.
        overlayTracks = overlayClips
        val audioAssetList = mutableListOf<AudioAsset>()
        for (item in projectModel.getAudioAssets()) {
            audioAssetList.add(AudioAsset(item))
        }
        setAudioAssets(audioAssetList)
        val subtitleAssetList = mutableListOf<SubtitleAsset>()
        for (item in projectModel.getSubtitleAssets()) {
            subtitleAssetList.add(SubtitleAsset(item))
        }
        setSubtitleAssets(subtitleAssetList)
        val animatedSubAssetList = mutableListOf<StickerEffect>()
        for (item in projectModel.getAnimatedSubAssets()) {
            animatedSubAssetList.add(StickerEffect(item))
        }
        setAnimatedSubAssets(animatedSubAssetList)
        val coverAssetModel = projectModel.getCoverModel()
        // A missing cover model clears coverAsset, so a refresh drops any cover held only on the
        // wrapper.
        setCoverAsset(if (coverAssetModel != null) CoverAsset(coverAssetModel) else null)
        val stickerList = mutableListOf<StickerEffect>()
        // The model's sticker, effect-sticker and effect lists may be null. Each one then becomes
        // an empty wrapper list.
        if (projectModel.getStickers() != null) {
            for (item in projectModel.getStickers()!!) {
                stickerList.add(StickerEffect(item))
            }
        }
        stickers = stickerList
        val effectStickerList = mutableListOf<StickerEffect>()
        if (projectModel.getEffectStickers() != null) {
            for (item in projectModel.getEffectStickers()!!) {
                effectStickerList.add(StickerEffect(item))
            }
        }
        effectStickers = effectStickerList
        val effectList = mutableListOf<VideoEffect>()
        if (projectModel.getEffects() != null) {
            for (item in projectModel.getEffects()!!) {
                effectList.add(VideoEffect(item))
            }
        }
        effects = effectList
        if (projectModel.getTrailerAsset() != null) {
            val trailerAssetModel = projectModel.getTrailerAsset()!!
            // setTrailerAsset writes the trailer back into the model before the trailer clip is
            // appended below. The clip starts at the end of the last clip's display range, for
            // example at 12.5 when that clip ends at 12.5, or at 0.0 when there are no clips.
            setTrailerAsset(TrailerAsset(trailerAssetModel))
            // The model keeps no trailer clip (see syncTrackAssets), so it is put back after the last clip.
            trackAssets.add(VideoEditor.trailerClip(trailerAsset!!, trackAssets.lastOrNull()?.getDisplayRange()?.getEnd() ?: 0.0))
        }
        val subtitleStickerList = mutableListOf<TextTrackItem>()
        for (item in projectModel.getSubtitleStickers()) {
            subtitleStickerList.add(TextTrackItem(item))
        }
        subtitleStickers = subtitleStickerList
    }

    /**
     * Replaces the model's whole track list with the clips converted in their current order. It
     * must run after any in-place change to trackAssets, or that change is not saved.
     */
    fun syncTrackAssets() {
        val list = mutableListOf<VideoTrackAssetModel>()
        for (item in this.trackAssets) {
            if (item.getTrackType() == Clip.PlayerTrackType.TRAILER) continue // kept as the project's trailerAsset, which has no clip type to reload by
            list.add(ClipConverter.toModel(item))
        }
        projectModel.setTrackAssets(list)
    }

    /**
     * Same pattern for audio: the model's list is replaced, never merged.
     */
    fun syncAudioAssets() {
        val list = mutableListOf<VideoAudioAssetModel>()
        for (asset in this.audioAssets) {
            list.add(AudioAssetConverter.toModel(asset))
        }
        projectModel.setAudioAssets(list)
    }

    fun syncSubtitleAssets() {
        val list = mutableListOf<VideoSubtitleAssetModel>()
        for (asset in this.subtitleAssets) {
            list.add(asset.toModel())
        }
        projectModel.setSubtitleAssets(list)
    }

    fun syncAnimatedSubAssets() {
        val list = mutableListOf<VideoAnimatedSubAssetModel>()
        for (item in this.animatedSubAssets) {
            list.add(item.toModel())
        }
        projectModel.setAnimatedSubAssets(list)
    }

    fun syncStickers() {
        val list = mutableListOf<VideoAnimatedSubAssetModel>()
        for (item in this.stickers) {
            list.add(item.toModel())
        }
        projectModel.setStickers(list)
    }

    fun syncOverlayTracks() {
        val list = mutableListOf<VideoTrackAssetModel>()
        for (item in this.overlayTracks) {
            list.add(ClipConverter.toModel(item))
        }
        projectModel.setOverlayTracks(list)
    }

    /**
     * Copies the processor references into a new list, so later in-place changes to processors
     * reach the model only through another sync.
     */
    fun syncProcessors() {
        val list = mutableListOf<PreProcessor>()
        for (item in this.processors) {
            list.add(item)
        }
        projectModel.setProcessors(list)
    }

    fun syncEffects() {
        val list = mutableListOf<VideoEffectModel>()
        for (item in this.effects) {
            list.add(item.toModel())
        }
        projectModel.setEffects(list)
    }

    fun syncEffectStickers() {
        val list = mutableListOf<VideoAnimatedSubAssetModel>()
        for (item in this.effectStickers) {
            list.add(item.toModel())
        }
        projectModel.setEffectStickers(list)
    }

    fun syncSubtitleStickers() {
        val list = mutableListOf<SubtitleStickerAssetModel>()
        for (item in this.subtitleStickers) {
            list.add(TextTrackItemConverter.toModel(item))
        }
        projectModel.setSubtitleStickers(list)
    }

    companion object CONVERTER {
        /**
         * Builds a project from a stored row. The constructor then builds the wrappers from the
         * decoded model.
         */
        fun fromDbProject(dbProject: DbProject): VideoProject {
            val timestamp = dbProject.getTimestamp()
            val name = dbProject.getName()
            val rootDir = dbProject.getRootDir()
            val thumbnailPath = dbProject.getThumbnailPath()
            val coverPath = dbProject.getCoverPath()
            val duration = dbProject.getDuration()
            // The row's width, height, frame rate and version are narrowed with toInt.
            val width = dbProject.getWidth().toInt()
            val height = dbProject.getHeight().toInt()
            val createdTime = dbProject.getCreatedTime()
            val modifiedTime = dbProject.getModifiedTime()
            val frameRate = dbProject.getFrameRate().toInt()
            // A null stored state is read as 0 and mapped with VideoProjectState.fromValue.
            val state = VideoProjectState.fromValue(dbProject.getState()?.toInt() ?: 0)
            val version = dbProject.getVersion().toInt()
            // Missing model or extra-info bytes give an empty model or an empty extra info.
            val projectModel = dbProject.getProjectModelBytes()?.let { VideoProjectModel.decode(it) } ?: VideoProjectModel()
            val extraInfo = dbProject.getExtraInfoBytes()?.let { ExtraInfo.decode(it) } ?: ExtraInfo()
            // exportVideoPath is not read from the row, so it stays null.
            return VideoProject(timestamp, name, rootDir, thumbnailPath, coverPath, duration, width, height, createdTime, modifiedTime, frameRate, state, version, projectModel, extraInfo)
        }

        /**
         * Null name and path fields, and a null exportVideoPath, are written as empty strings.
         */
        fun toProtoBuffer(videoProjectJava: VideoProject): VideoProjectPB {
            return VideoProjectPB().apply {
                setTimestamp(videoProjectJava.getTimestamp())
                setName(videoProjectJava.getName() ?: "")
                setRootDir(videoProjectJava.getRootDir() ?: "")
                setThumbnailPath(videoProjectJava.getThumbnailPath() ?: "")
                setCoverPath(videoProjectJava.getCoverPath() ?: "")
                setDuration(videoProjectJava.getDuration())
                setWidth(videoProjectJava.getWidth())
                setHeight(videoProjectJava.getHeight())
                setCreatedTime(videoProjectJava.getCreatedTime())
                setModifiedTime(videoProjectJava.getModifiedTime())
                setFrameRate(videoProjectJava.getFrameRate())
                setState(videoProjectJava.getState().value)
                setVersion(videoProjectJava.getVersion())
                setProjectModel(videoProjectJava.getProjectModel())
                setExtraInfo(videoProjectJava.getExtraInfo())
                setExportVideoPath(videoProjectJava.exportVideoPath ?: "")
            }
        }

        /**
         * Reverses toProtoBuffer. An empty exportVideoPath comes back as null, but empty name and
         * path strings stay empty. So a null name that is saved and read back becomes an empty
         * string.
         */
        fun fromProtoBuffer(videoProjectPB: VideoProjectPB): VideoProject {
            val timestamp = videoProjectPB.getTimestamp()
            val name = videoProjectPB.getName()
            val rootDir = videoProjectPB.getRootDir()
            val thumbnailPath = videoProjectPB.getThumbnailPath()
            val coverPath = videoProjectPB.getCoverPath()
            val duration = videoProjectPB.getDuration()
            val width = videoProjectPB.getWidth()
            val height = videoProjectPB.getHeight()
            val createdTime = videoProjectPB.getCreatedTime()
            val modifiedTime = videoProjectPB.getModifiedTime()
            val frameRate = videoProjectPB.getFrameRate()
            val state = VideoProjectState.fromValue(videoProjectPB.getState())
            val version = videoProjectPB.getVersion()
            // A missing model or extra info is replaced by an empty default.
            val videoProjectModel = videoProjectPB.getProjectModel() ?: VideoProjectModel()
            val extraInfo: ExtraInfo = videoProjectPB.getExtraInfo() ?: ExtraInfo()
            return VideoProject(timestamp, name, rootDir, thumbnailPath, coverPath, duration, width, height, createdTime, modifiedTime, frameRate, state, version, videoProjectModel, extraInfo)
                .also { it.exportVideoPath = videoProjectPB.getExportVideoPath().ifEmpty { null } }
        }

        /**
         * All four go through toProtoBuffer or fromProtoBuffer.
         */
        fun toProto(videoProject: VideoProject): VideoProjectPB = toProtoBuffer(videoProject)
        fun convertToPb(videoProject: VideoProject): VideoProjectPB = toProtoBuffer(videoProject)
        fun fromProto(videoProjectPB: VideoProjectPB): VideoProject = fromProtoBuffer(videoProjectPB)
        fun convertToModel(videoProjectPB: VideoProjectPB): VideoProject = fromProtoBuffer(videoProjectPB)
    }

    /**
     * Returns a new Size copied from the model's, so changing the result does not change the
     * project. Returns null when the model has no size.
     */
    fun getSize(): Size? {
        if (projectModel.getSize() == null) {
            return null
        }
        return Size(projectModel.getSize()!!.getWidth(), projectModel.getSize()!!.getHeight())
    }

    fun getEffects(): List<VideoEffect> {
        return this.effects
    }

    /**
     * Looks only in effects, as getEffectById does.
     */
    fun getEffect(effectId: Long): VideoEffect? = findEffectById(effectId)

    fun getClip(clipId: Long): Clip? = getClipById(clipId)

    fun getStickerEffect(stickerId: Long): StickerEffect? = findStickerById(stickerId)

    fun toProtoBuffer(): VideoProjectPB {
        return CONVERTER.toProtoBuffer(this)
    }

    fun getFrameRate(): Int {
        return this.frameRate
    }

    fun setFrameRate(frameRate: Int) {
        this.frameRate = frameRate
    }

    fun getWidth(): Int {
        return this.width
    }

    fun setWidth(width: Int) {
        this.width = width
    }

    fun getEffectStickers(): List<StickerEffect> {
        return this.effectStickers
    }

    fun getThumbnailPath(): String? {
        return this.thumbnailPath
    }

    fun setThumbnailPath(thumbnailPath: String?) {
        this.thumbnailPath = thumbnailPath
    }

    fun getModifiedTime(): Long {
        return this.modifiedTime
    }

    fun getCreatedTime(): Long {
        return this.createdTime
    }

    fun getDuration(): Double {
        return this.duration
    }

    fun setDuration(duration: Double) {
        this.duration = duration
    }

    fun getCoverPath(): String? {
        return this.coverPath
    }

    fun setCoverPath(coverPath: String?) {
        this.coverPath = coverPath
    }

    fun getExtraInfo(): ExtraInfo {
        return this.extraInfo
    }

    fun setModifiedTime(value: Long) {
        modifiedTime = value
    }

    fun setTimestamp(value: Long) {
        timestamp = value
    }

    fun getTimestamp(): Long {
        return this.timestamp
    }

    fun getVersion(): Int {
        return this.version
    }

    /**
     * This getter and the others that read projectModel go straight to the model, so they reflect
     * model changes without a refresh.
     */
    fun getProjectType(): Int {
        return this.projectModel.getProjectType()
    }

    fun getMvAsset(): MvAssetModel? {
        return this.projectModel.getMvAsset()
    }

    fun getRootDir(): String? {
        return this.rootDir
    }

    fun setRootDir(rootDir: String?) {
        this.rootDir = rootDir
    }

    fun getProcessors(): List<PreProcessor> {
        return this.processors
    }

    fun getProjectModel(): VideoProjectModel {
        return this.projectModel
    }

    fun getTimeScale(): Int {
        return this.projectModel.getTimeScale()
    }

    fun getTextModel(): TextModel? {
        return this.projectModel.getTextModel()
    }

    fun getAudioFilter(): AudioFilterModel? {
        return this.projectModel.getAudioFilter()
    }

    val audioFilterModel: AudioFilterModel?
        get() = getAudioFilter()

    /** A recording starts again from a defined voice change: the project gets one when it has none. */
    fun resetRecordState() {
        // An existing filter is left as it is. Only a missing one is replaced by a default
        // AudioFilterModel.
        if (getAudioFilter() == null) {
            setAudioFilter(AudioFilterModel())
        }
    }

    fun getFrameCount(): Int {
        return this.projectModel.getFrameCount()
    }

    fun getState(): VideoProjectState {
        return this.state
    }

    fun setState(state: VideoProjectState) {
        this.state = state
    }

    fun getStickers(): List<StickerEffect> {
        return this.stickers
    }

    fun getOverlayTracks(): List<Clip> {
        return this.overlayTracks
    }

    /**
     * False when the model has no project switch; isVideoEnabled behaves the same way.
     */
    fun isAudioEnabled(): Boolean {
        return this.projectModel.getProjectSwitch()?.isAudioEnabled() ?: false
    }

    fun isVideoEnabled(): Boolean {
        return this.projectModel.getProjectSwitch()?.isVideoEnabled() ?: false
    }

    fun getSubtitleAssets(): List<SubtitleAsset> {
        return this.subtitleAssets
    }

    fun getSubtitleStickers(): List<TextTrackItem> {
        return this.subtitleStickers
    }

    /**
     * Both return the subtitleStickers list under other names.
     */
    fun getTextTracks(): List<TextTrackItem> = getSubtitleStickers()

    fun getTextAssets(): List<TextTrackItem> = getSubtitleStickers()

    /** The main-track clips. */
    val videoClips: List<Clip>
        get() = getTrackAssets()

    /** The picture-in-picture clips over the main track. */
    val captionClips: List<Clip>
        get() = getOverlayTracks()

    fun getSubtitleStyle(): SubtitleStyle? {
        return this.projectModel.getSubtitleStyle()
    }

    /**
     * Returns a new list, in sticker order, of the stickers whose type StickerTypes.isVisible
     * accepts. Changing it does not change stickers.
     */
    fun getVisibleStickers(): List<StickerEffect> {
        val visibleStickers: MutableList<StickerEffect> = mutableListOf()
        for (sticker in stickers) {
            if (StickerTypes.isVisible(sticker.getStickerType())) {
                visibleStickers.add(sticker)
            }
        }
        return visibleStickers
    }

    fun getTextVideoAsset(): TextVideoAssetModel? {
        return this.projectModel.getTextVideoAsset()
    }

    fun getName(): String? {
        return this.name
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun getTrackAssets(): List<Clip> {
        return this.trackAssets
    }

    /** The main-track clips shown at the given project time. */
    fun getVideoAssetsAt(time: Double): Array<Clip> = getClipsAt(time)

    /** The video clip or audio with this id. */
    fun findTrack(trackAssetId: Long): ClipTrack? = getClipById(trackAssetId) ?: getAudioAssetByIdOrNull(trackAssetId)

    /**
     * Same as getVideoAssetsAt.
     */
    fun getVideoTracksAt(time: Double): Array<Clip> = getClipsAt(time)

    /**
     * Both this method and findTrackById search audioAssets only.
     */
    fun findAudioAsset(audioAssetId: Long): AudioAsset? = getAudioAssetByIdOrNull(audioAssetId)

    fun findTrackById(audioAssetId: Long): AudioAsset? = getAudioAssetByIdOrNull(audioAssetId)

    /**
     * Uses the display range FadeCalculator gives for each clip in this project, not the clip's
     * own getDisplayRange, and keeps the main-track order.
     */
    fun getClipsAt(time: Double): Array<Clip> =
        getTrackAssets().filter { FadeCalculator.getDisplayRange(it, this).contains(time) }.toTypedArray()

    /** The main-track clips, then the picture-in-picture clips, showing at the time. */
    fun getSegmentsAt(time: Double): List<Clip> = getClipsAt(time).toList() + getOverlayTracksAt(time)

    fun getTrailerAsset(): TrailerAsset? {
        return this.trailerAsset
    }

    val trailer: TrailerAsset?
        get() = trailerAsset

    /**
     * Returns the edit mode's numeric value. setEditMode maps such a value back with
     * VideoEditMode.fromValue.
     */
    fun getMode(): Int {
        return this.projectModel.getEditMode().value
    }

    fun getEditMode(): Int = getMode()

    /**
     * True when the model is not in its original orientation. setFlipped stores the inverse.
     */
    fun isFlipped(): Boolean {
        return !this.projectModel.isOriginalOrientation()
    }

    fun setExtraInfo(value: ExtraInfo) {
        extraInfo = value
    }

    fun setFrameCount(value: Int) {
        this.projectModel.setFrameCount(value)
    }

    fun getAnimatedSubAssets(): List<StickerEffect> {
        return this.animatedSubAssets
    }

    /**
     * Replaces the list object itself and then syncs. setAnimatedSubAssetList instead refills the
     * existing list.
     */
    fun setAnimatedSubAssets(value: MutableList<StickerEffect>) {
        animatedSubAssets = value
        syncAnimatedSubAssets()
    }

    fun setFlipped(value: Boolean) {
        projectModel.setOriginalOrientation(!value)
    }

    fun setEditMode(videoEditModeValue: Int) {
        projectModel.setEditMode(VideoEditMode.fromValue(videoEditModeValue))
    }

    fun getAudioAssets(): List<AudioAsset> {
        return this.audioAssets
    }

    fun getAudioText(): String? {
        return this.projectModel.getAudioText()
    }

    fun setHeight(value: Int) {
        height = value
    }

    fun getHeight(): Int {
        return this.height
    }

    /**
     * Replaces the list object, so references held to the old list no longer reach the project.
     */
    fun setAudioAssets(value: MutableList<AudioAsset>) {
        audioAssets = value
        syncAudioAssets()
    }

    fun setProcessors(value: MutableList<PreProcessor>) {
        processors = value
        syncProcessors()
    }

    fun setSubtitleAssets(value: MutableList<SubtitleAsset>) {
        subtitleAssets = value
        syncSubtitleAssets()
    }

    // Reorders the track assets to follow the given track order; only applied when every track is matched.
    fun sortTrackAssets(sortedVideoTracks: List<VideoTrackInfo>) {
        // Reorders only when the counts match, and applies the order only when every given id
        // found a clip. For example, clips 1, 2, 3 with an order of 3, 1, 2 become 3, 1, 2. An
        // order of 3, 1, 9 finds two clips, so the order is left as it was. A trailer clip
        // appended by refreshAssets counts toward the size.
        if (trackAssets.size == sortedVideoTracks.size) {
            val finalTrackAssets = mutableListOf<Clip>()
            for (videoTrackInfo in sortedVideoTracks) {
                // A clip is added once for each matching entry, so an id repeated on either side
                // changes the count and blocks the reorder.
                for (trackAsset in trackAssets) {
                    if (trackAsset.getId() == videoTrackInfo.id) {
                        finalTrackAssets.add(trackAsset)
                    }
                }
            }
            if (finalTrackAssets.size == trackAssets.size) {
                setTrackAssets(finalTrackAssets)
            }
            // Runs whenever the counts matched, even when the order was left unchanged.
            syncTrackAssets()
        }
    }

    fun getAudioCount(): Int {
        return this.projectModel.getAudioCount()
    }

    fun getDurationValue(): Double {
        return this.projectModel.getDurationValue()
    }

    fun setCreatedTime(value: Long) {
        createdTime = value
    }

    /**
     * Writes the cover to the model like the coverAsset setter, and null clears it there.
     */
    fun setCoverAsset(value: CoverAsset?) {
        coverAsset = value
        projectModel.setCoverModel(value?.toModel())
    }

    /**
     * Appends after every existing clip, including a trailer clip added by refreshAssets.
     */
    fun addTrackAsset(trackAsset: Clip) {
        trackAssets.add(trackAsset)
        syncTrackAssets()
    }

    fun setMuteFlag(value: Boolean) {
        projectModel.setMuteFlag(value)
    }

    /** 1 when the main track's original sound is muted, else 0. */
    fun getMuteState(): Int = if (projectModel.muted) 1 else 0

    fun getVideoTracks(): List<Clip> = getTrackAssets()

    fun findVideoTrack(id: Long): Clip? = getClipById(id)

    /** The texts and subtitles showing at the time. */
    fun getSubtitlesAt(time: Double): Array<TextTrackItem> =
        getTextTracks().filter { it.getDisplayRange().contains(time) }.toTypedArray()

    fun setCanvasRatio(value: Int) {
        projectModel.setCanvasRatio(value)
    }

    /** The frame ratio (Segment.PlayerTrackType.ratio...) the project is shown in. */
    val scaleType: Int
        get() = projectModel.frameCount

    /** Whether the last frame-ratio scale was applied to every clip. */
    var isScaleToAll: Boolean = false

    /** Whether a filter picked for one picture-in-picture clip goes on every one. */
    var isUseOneFilter: Boolean = false

    /**
     * Removes by the list's equality check. A sticker not in the list leaves it unchanged, but the
     * model's list is still rebuilt.
     */
    fun removeSticker(stickerAsset: StickerEffect) {
        stickers.remove(stickerAsset)
        syncStickers()
    }

    /** The main-track or picture-in-picture clip with the id. */
    fun findSegmentById(id: Long): Segment? = getClipById(id) ?: getOverlayTracks().firstOrNull { it.getId() == id }

    /**
     * The lookup is done by FadeCalculator against this project.
     */
    fun getClipById(trackAssetId: Long): Clip? {
        return FadeCalculator.findClipById(trackAssetId, this)
    }

    fun getEffectById(effectId: Long): VideoEffect? {
        return findEffectById(effectId)
    }

    fun getCoverAsset(): CoverAsset? {
        return this.coverAsset
    }

    /** The project's cover; a project that has none yet gets an empty one. */
    val cover: CoverAsset
        get() = coverAsset ?: CoverAsset(VideoCoverModel()).also { setCoverAsset(it) }

    /** The cover image last made for the project. */
    val coverThumbnailPath: String?
        get() = coverPath

    /**
     * Refills the existing list in place, so code holding audioAssets sees the new contents.
     */
    fun setAudioAssetList(audioAssetList: List<AudioAsset>) {
        audioAssets.clear()
        audioAssets.addAll(audioAssetList)
        syncAudioAssets()
    }

    fun removeTrackAsset(trackAsset: Clip) {
        trackAssets.remove(trackAsset)
        syncTrackAssets()
    }

    // A clip whose transition overlaps the next one stops counting before its end by the transition's duration.
    fun getTransitionClips(trackTime: Double): Array<Clip> {
        val clipsAtTime: MutableList<Clip> = mutableListOf()
        for (trackAsset in trackAssets) {
            val transition = trackAsset.getTransition()
            if (transition != null && TransitionTypes.isOverlapping(transition.getType())) {
                // Both ends are inclusive. For example, a clip shown from 0 to 5 with an
                // overlapping transition of 1 counts for times 0 through 4. Without a transition,
                // or with a non-overlapping one, it counts wherever its display range holds the
                // time.
                if (trackAsset.getDisplayRange().getStartTime() <= trackTime && trackAsset.getDisplayRange().getEndTime() - (trackAsset.getTransition()?.getDuration() ?: 0.0) >= trackTime) {
                    clipsAtTime.add(trackAsset)
                }
            } else {
                if (trackAsset.getDisplayRange().contains(trackTime)) {
                    clipsAtTime.add(trackAsset)
                }
            }
        }
        return clipsAtTime.toTypedArray()
    }

    /**
     * A bind track id of 0 marks an effect whose range is in project time. A bound effect's range
     * is in its clip's own time, so the time is shifted by the clip's display start and clip-range
     * start. For example, a clip shown from 10 whose clip range starts at 2 maps time 13 to 5. An
     * effect bound to an id with no main-track clip is never returned.
     */
    fun getEffectsAt(trackTime: Double): List<VideoEffect> {
        val effectsAtTime: MutableList<VideoEffect> = mutableListOf()
        for (videoEffect in effects) {
            val range = videoEffect.getDisplayRange()
            if (videoEffect.getBindTrackId() == 0L) {
                if (range.contains(trackTime)) {
                    effectsAtTime.add(videoEffect)
                }
            } else {
                val clipById = getClipById(videoEffect.getBindTrackId())
                if (clipById != null && range.contains(trackTime - clipById.getDisplayRange().getStartTime() + clipById.getClipRange().getStartTime())) {
                    effectsAtTime.add(videoEffect)
                }
            }
        }
        return effectsAtTime
    }

    fun getClips(): List<Clip> = getTrackAssets()

    /** A picture-in-picture clip (an overlay track) by id. */
    fun getSubTrack(id: Long): Clip? = getOverlayTrackById(id)

    fun getSubTracksAt(time: Double): List<Clip> = getOverlayTracksAt(time)

    fun getSubAssetById(id: Long): StickerEffect? = getAnimatedSubAssetById(id)

    /**
     * Searches animated subs and stickers first, then main-track clips, then audio, so when ids
     * collide the earlier kind wins.
     */
    fun getTrackAssetById(id: Long): ClipTrack? = getAnimatedSubAssetById(id) ?: findTrack(id)

    /**
     * Checks animatedSubAssets before stickers. getStickerById looks only in stickers.
     */
    fun getAnimatedSubAssetById(trackAssetId: Long): StickerEffect? {
        for (animatedSubAsset in this.animatedSubAssets) {
            if (animatedSubAsset.getId() == trackAssetId) {
                return animatedSubAsset
            }
        }
        for (stickerEffect in this.stickers) {
            if (stickerEffect.getId() == trackAssetId) {
                return stickerEffect
            }
        }
        return null
    }

    fun setDurationValue(value: Double) {
        projectModel.setDurationValue(value)
    }

    /**
     * The break leaves only the inner loop, so the scan goes on through later clips and a match
     * there replaces an earlier one. The result comes from the last clip holding the id.
     */
    fun getFaceMagicById(trackAssetId: Long): VideoFaceMagicModel? {
        var faceMagic: VideoFaceMagicModel? = null
        for (trackAsset in trackAssets) {
            if (trackAsset.getFaceMagics() != null) {
                for (faceMagicModel in trackAsset.getFaceMagics()!!) {
                    if (faceMagicModel.getId() == trackAssetId) {
                        faceMagic = faceMagicModel
                        break
                    }
                }
            }
        }
        return faceMagic
    }

    fun getStickerById(stickerId: Long): StickerEffect? {
        for (stickerEffect in this.stickers) {
            if (stickerEffect.getId() == stickerId) {
                return stickerEffect
            }
        }
        return null
    }

    /**
     * Searches subtitleAssets only, not subtitleStickers.
     */
    fun getSubtitleById(subtitleId: Long): SubtitleAsset? {
        for (subtitleAsset in this.subtitleAssets) {
            if (subtitleAsset.getId() == subtitleId) {
                return subtitleAsset
            }
        }
        return null
    }

    fun findEffectById(effectId: Long): VideoEffect? {
        for (videoEffect in this.effects) {
            if (videoEffect.getId() == effectId) {
                return videoEffect
            }
        }
        return null
    }

    fun setTrailerAsset(value: TrailerAsset?) {
        trailerAsset = value
        projectModel.setTrailerAsset(value?.toModel())
    }

    /**
     * The index follows MutableList.add: 0 through size are allowed, and any other index throws
     * IndexOutOfBoundsException before the sync runs.
     */
    fun addTrackAssetAt(index: Int, trackAsset: Clip) {
        trackAssets.add(index, trackAsset)
        syncTrackAssets()
    }

    /**
     * Read from the model's flag, not from whether trailerAsset is set.
     */
    fun isTrailerPresent(): Boolean {
        return this.projectModel.isTrailerPresent()
    }

    fun getAudioAssetById(trackAssetId: Long): AudioAsset? {
        for (audioAsset in this.audioAssets) {
            if (audioAsset.getId() == trackAssetId) {
                return audioAsset
            }
        }
        return null
    }

    /**
     * Unbound stickers (bind id 0) are tested against their display range. Bound ones are tested
     * against AssetTimeHelper's timeline range, and only while their clip is still on the main
     * track.
     */
    fun getStickersAt(trackTime: Double): List<StickerEffect> {
        val result: MutableList<StickerEffect> = mutableListOf()
        for (stickerEffect in this.stickers) {
            if (stickerEffect.getBindTrackId() == 0L) {
                if (stickerEffect.getDisplayRange().contains(trackTime)) {
                    result.add(stickerEffect)
                }
            } else {
                val clipById = getClipById(stickerEffect.getBindTrackId())
                if (clipById != null && AssetTimeHelper.getTimelineRange(this, stickerEffect).contains(trackTime)) {
                    result.add(stickerEffect)
                }
            }
        }
        return result
    }

    /**
     * Uses each overlay clip's own display range, unlike getClipsAt, which asks FadeCalculator.
     */
    fun getOverlayTracksAt(trackTime: Double): List<Clip> {
        val newList: MutableList<Clip> = mutableListOf()
        for (trackAsset in this.overlayTracks) {
            if (trackAsset.getDisplayRange().contains(trackTime)) {
                newList.add(trackAsset)
            }
        }
        return newList
    }

    fun removeProcessor(processor: PreProcessor) {
        processors.remove(processor)
        syncProcessors()
    }

    fun findStickerById(stickerId: Long): StickerEffect? {
        for (sticker in this.stickers) {
            if (sticker.getId() == stickerId) {
                return sticker
            }
        }
        return null
    }

    fun setBackgroundMode(value: Int) {
        this.projectModel.setBackgroundMode(value)
    }

    /**
     * Clears the existing list and refills it in place before the sync.
     */
    fun setEffects(effects: List<VideoEffect>) {
        this.effects.clear()
        this.effects.addAll(effects)
        syncEffects()
    }

    fun setSubtitleStyle(subtitleStyle: SubtitleStyle?) {
        this.projectModel.setSubtitleStyle(subtitleStyle)
    }

    /**
     * Returns null for id 0, for an unknown clip, or when the time lies outside the clip's clip
     * range. The time is compared with that range as given, without shifting it by the display
     * start.
     */
    fun getClipAt(trackAssetId: Long, trackTime: Double): Clip? {
        if (trackAssetId == 0L) {
            return null
        }
        val clipById: Clip? = FadeCalculator.findClipById(trackAssetId, this)
        if (clipById != null && clipById.getClipRange().contains(trackTime)) {
            return clipById
        }
        return null
    }

    // Face magic ranges are stored in clip time, so the track time is converted to each clip's own time.
    fun getFaceMagicsAt(trackTime: Double): Array<VideoFaceMagicModel> {
        val faceMagicsAtTime: MutableList<VideoFaceMagicModel> = mutableListOf()
        for (trackAsset in this.trackAssets) {
            if (trackAsset.getFaceMagics() != null) {
                for (faceMagicModel in trackAsset.getFaceMagics()!!) {
                    val timelineTime = trackTime - trackAsset.getDisplayRange().getStartTime() + trackAsset.getClipRange().getStartTime()
                    // Both ends are inclusive, and every face magic must carry a time range
                    // because it is read with !!. For example, a clip shown from 10 whose clip
                    // range starts at 2 checks time 13 as 5, so a face magic ranging from 4 to 6
                    // is returned.
                    if (faceMagicModel.getTimeRange()!!.getStartTime() <= timelineTime && faceMagicModel.getTimeRange()!!.getEndTime() >= timelineTime) {
                        faceMagicsAtTime.add(faceMagicModel)
                    }
                }
            }
        }
        return faceMagicsAtTime.toTypedArray()
    }

    /** The first face magic showing at the track time, or null. */
    fun getFaceMagicModel(trackTime: Double): VideoFaceMagicModel? = getFaceMagicsAt(trackTime).firstOrNull()

    /**
     * A null name is stored as an empty string.
     */
    fun setStringName(value: String?) {
        this.projectModel.setStringName(value ?: "")
    }

    fun getOverlayTrackById(trackAssetId: Long): Clip? {
        for (trackAsset in this.overlayTracks) {
            if (trackAsset.getId() == trackAssetId) {
                return trackAsset
            }
        }
        return null
    }

    /**
     * Always stores a new Size, so a null value leaves a 0 by 0 size in the model rather than
     * none.
     */
    fun setSize(value: Size?) {
        val size = Size()
        size.setWidth(value?.getWidth() ?: 0)
        size.setHeight(value?.getHeight() ?: 0)
        projectModel.setSize(size)
    }

    fun removeAudioAsset(audioAsset: AudioAsset) {
        audioAssets.remove(audioAsset)
        syncAudioAssets()
    }

    /**
     * Clears and refills the existing list, then syncs.
     */
    fun setOverlayTracks(trackAssets: List<Clip>) {
        this.overlayTracks.clear()
        this.overlayTracks.addAll(trackAssets)
        syncOverlayTracks()
    }

    /**
     * Follows the same time rule as getEffectsAt. Unbound audio is tested in project time, and
     * bound audio in its clip's own time. Bound audio is skipped when its clip is no longer on the
     * main track.
     */
    fun getAudioAssetsAt(trackTime: Double): Array<AudioAsset> {
        val audioAssetsAtTime: MutableList<AudioAsset> = mutableListOf()
        for (audioAsset in this.audioAssets) {
            if (audioAsset.getBindTrackId() == 0L) {
                if (audioAsset.getDisplayRange().contains(trackTime)) {
                    audioAssetsAtTime.add(audioAsset)
                }
            } else {
                val clipById = getClipById(audioAsset.getBindTrackId())
                if (clipById != null && audioAsset.getDisplayRange().contains(trackTime - clipById.getDisplayRange().getStartTime() + clipById.getClipRange().getStartTime())) {
                    audioAssetsAtTime.add(audioAsset)
                }
            }
        }
        return audioAssetsAtTime.toTypedArray()
    }

    fun setSubtitleAssetList(subtitleAssetList: List<SubtitleAsset>) {
        subtitleAssets.clear()
        subtitleAssets.addAll(subtitleAssetList)
        syncSubtitleAssets()
    }

    fun removeAnimatedSubAsset(animatedSubAsset: StickerEffect) {
        animatedSubAssets.remove(animatedSubAsset)
        syncAnimatedSubAssets()
    }

    /**
     * Creates a project switch when the model has none. The new switch's video flag then keeps
     * VideoProjectSwitch's default.
     */
    fun setAudioEnabled(value: Boolean) {
        if (projectModel.getProjectSwitch() == null) {
            val projectSwitch = VideoProjectSwitch()
            projectSwitch.setAudioEnabled(value)
            projectModel.setProjectSwitch(projectSwitch)
        } else {
            projectModel.getProjectSwitch()?.setAudioEnabled(value)
        }
    }

    fun setSubtitleStickers(data: List<TextTrackItem>) {
        subtitleStickers.clear()
        subtitleStickers.addAll(data)
        syncSubtitleStickers()
    }

    /**
     * Creates a project switch when the model has none. The new switch's audio flag then keeps
     * VideoProjectSwitch's default.
     */
    fun setVideoEnabled(value: Boolean) {
        if (projectModel.getProjectSwitch() == null) {
            val projectSwitch = VideoProjectSwitch()
            projectSwitch.setVideoEnabled(value)
            projectModel.setProjectSwitch(projectSwitch)
        } else {
            projectModel.getProjectSwitch()?.setVideoEnabled(value)
        }
    }

    fun setStickerList(stickers: List<StickerEffect>) {
        this.stickers.clear()
        this.stickers.addAll(stickers)
        syncStickers()
    }

    fun addEffectSticker(asset: StickerEffect) {
        effectStickers.add(asset)
        syncEffectStickers()
    }

    fun getStickerByIdOrNull(stickerId: Long): StickerEffect? {
        return getStickerById(stickerId)
    }

    fun setTrackAssets(value: MutableList<Clip>) {
        this.trackAssets = value
        syncTrackAssets()
    }

    fun removeOverlayTrack(trackAsset: Clip) {
        overlayTracks.remove(trackAsset)
        syncOverlayTracks()
    }

    fun isLocked(): Boolean {
        return this.projectModel.isLocked()
    }

    fun setOutputFrameRate(value: Int) {
        this.projectModel.setOutputFrameRate(value)
    }

    fun getFaceMagicByIdOrNull(trackAssetId: Long): VideoFaceMagicModel? {
        return getFaceMagicById(trackAssetId)
    }

    fun addSticker(sticker: StickerEffect) {
        stickers.add(sticker)
        syncStickers()
    }

    fun setAnimatedSubAssetList(animatedSubAssetList: List<StickerEffect>) {
        animatedSubAssets.clear()
        animatedSubAssets.addAll(animatedSubAssetList)
        syncAnimatedSubAssets()
    }

    fun clearEffectStickers() {
        effectStickers.clear()
        syncEffectStickers()
    }

    fun addTrackAssetList(trackAssetList: List<Clip>) {
        trackAssets.addAll(trackAssetList)
        syncTrackAssets()
    }

    /**
     * The cast lets a null argument be passed to remove.
     */
    fun removeEffect(effect: VideoEffect?) {
        (effects as MutableCollection<VideoEffect?>).remove(effect)
        syncEffects()
    }

    /**
     * Inserts the clips at index in their given order. Index bounds follow MutableList.addAll.
     */
    fun addTrackAssetAtList(index: Int, trackAssetList: List<Clip>) {
        trackAssets.addAll(index, trackAssetList)
        syncTrackAssets()
    }

    fun removeSubtitleSticker(subtitleStickerAsset: TextTrackItem) {
        subtitleStickers.remove(subtitleStickerAsset)
        syncSubtitleStickers()
    }

    fun addProcessor(processor: PreProcessor) {
        processors.add(processor)
        syncProcessors()
    }

    fun setLoopingFlag(isLooping: Boolean) {
        this.projectModel.setLoopingFlag(isLooping)
    }

    // Among the clips sharing the bound clip's path and covering the time, prefers the bound clip itself.
    fun getSamePathClipAt(trackAssetId: Long, trackTime: Double): Clip? {
        // An id of 0, or an id with no main-track clip, gives null.
        if (trackAssetId == 0L) {
            return null
        }
        val clipById = FadeCalculator.findClipById(trackAssetId, this)
        if (clipById != null) {
            // Clips are grouped by equal path. If the bound clip's path is null, other clips with
            // a null path match too.
            val groupId = clipById.getPath()
            val goodClips = mutableListOf<Clip>()
            for (goodClip in trackAssets) {
                // The time is compared with each clip's clip range, not its display range.
                if (goodClip.getPath() == groupId && goodClip.getClipRange().contains(trackTime)) {
                    goodClips.add(goodClip)
                }
            }
            var finalClip: Clip? = null
            // With one match, that clip is returned even if it is not the bound clip. With
            // several, the bound clip is chosen if it is among them, otherwise the first in track
            // order. For example, if clips 4 and 7 share a path and both cover the time, asking
            // for 7 returns 7.
            if (goodClips.size > 0) {
                if (goodClips.size > 1) {
                    for (goodClip in goodClips) {
                        if (goodClip.getId() == trackAssetId) {
                            finalClip = goodClip
                        }
                    }
                }
                if (finalClip == null) {
                    finalClip = goodClips[0]
                }
            }
            return finalClip
        }
        return null
    }

    fun getFaceMagicAt(trackTime: Double): VideoFaceMagicModel? {
        // Only the first main-track clip whose display range holds the time is checked, even if
        // later clips also hold it.
        var onMoment: Clip? = null
        for (trackAsset in trackAssets) {
            if (trackAsset.getDisplayRange().contains(trackTime)) {
                onMoment = trackAsset
                break
            }
        }
        if (onMoment != null) {
            // A clip with no face magic list returns null at once. Each range is turned into
            // project times with FadeCalculator.getProjectTime for that clip, both ends are
            // inclusive, and the first match in list order wins.
            for (faceMagicModel in onMoment.getFaceMagics() ?: return null) {
                val startTime = FadeCalculator.getProjectTime(this, faceMagicModel.getTimeRange()!!.getStartTime(), onMoment.getId())
                val endTime = FadeCalculator.getProjectTime(this, faceMagicModel.getTimeRange()!!.getEndTime(), onMoment.getId())
                if (trackTime >= startTime && trackTime <= endTime) {
                    return faceMagicModel
                }
            }
        }
        return null
    }

    fun addAudioAsset(audioAsset: AudioAsset) {
        audioAssets.add(audioAsset)
        syncAudioAssets()
    }

    /**
     * Ids with no matching asset are ignored, and the model is rebuilt once after all removals.
     */
    fun removeAudioAssetsByIds(ids: Array<Long>) {
        val iterator = audioAssets.iterator()
        while (iterator.hasNext()) {
            val assetId = iterator.next().getId()
            for (id in ids) {
                if (id == assetId) {
                    iterator.remove()
                }
            }
        }
        syncAudioAssets()
    }

    fun getAudioAssetByIdOrNull(trackAssetId: Long): AudioAsset? {
        return getAudioAssetById(trackAssetId)
    }

    fun addAnimatedSubAsset(animatedSubAsset: StickerEffect) {
        animatedSubAssets.add(animatedSubAsset)
        syncAnimatedSubAssets()
    }

    fun addEffect(effect: VideoEffect) {
        effects.add(effect)
        syncEffects()
    }

    fun addSubtitleSticker(subtitleStickerAsset: TextTrackItem) {
        subtitleStickers.add(subtitleStickerAsset)
        syncSubtitleStickers()
    }

    /**
     * These setters write straight to the model, because no wrapper list needs to be kept in step.
     */
    fun setTextModel(value: TextModel?) {
        projectModel.setTextModel(value)
    }

    fun setTextVideoAsset(value: TextVideoAssetModel?) {
        projectModel.setTextVideoAsset(value)
    }

    fun addOverlayTrack(trackAsset: Clip) {
        overlayTracks.add(trackAsset)
        syncOverlayTracks()
    }

    fun addOverlayTrackAt(index: Int, trackAsset: Clip) {
        overlayTracks.add(index, trackAsset)
        syncOverlayTracks()
    }

    fun setEnabledFlag(isEnabled: Boolean) {
        projectModel.setEnabledFlag(isEnabled)
    }

    fun setAudioFilter(value: AudioFilterModel?) {
        projectModel.setAudioFilter(value)
    }

    fun setMvAsset(value: MvAssetModel?) {
        projectModel.setMvAsset(value)
    }
}
