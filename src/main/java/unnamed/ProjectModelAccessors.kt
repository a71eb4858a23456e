/*
 * Getter- and setter-style functions over the project model types, so that callers can read and
 * write them by method name. Most pass one property through unchanged. A few derive their result
 * instead: the audio count, the project type, the orientation flag, trailer presence and a time
 * range's end. Nothing here checks ranges or nulls beyond what the property types already require.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.AudioFilterModel
import com.kwai.videoeditor.proto.kn.MvAssetModel
import com.kwai.videoeditor.proto.kn.PreProcessor
import com.kwai.videoeditor.proto.kn.ProjectType
import com.kwai.videoeditor.proto.kn.Size
import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel
import com.kwai.videoeditor.proto.kn.SubtitleStyle
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextVideoAssetModel
import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.TrailerAssetModel
import com.kwai.videoeditor.proto.kn.VideoAnimatedSubAssetModel
import com.kwai.videoeditor.proto.kn.VideoAudioAssetModel
import com.kwai.videoeditor.proto.kn.VideoCoverModel
import com.kwai.videoeditor.proto.kn.VideoEditMode
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel
import com.kwai.videoeditor.proto.kn.VideoProjectModel
import com.kwai.videoeditor.proto.kn.VideoProjectSwitch
import com.kwai.videoeditor.proto.kn.VideoSubtitleAssetModel
import com.kwai.videoeditor.proto.kn.VideoTrackAssetModel

// VideoProject reads its model under the names below; each hands on to the model's field.

fun VideoProjectModel.getTrackAssets(): List<VideoTrackAssetModel> = trackAssets
fun VideoProjectModel.setTrackAssets(value: List<VideoTrackAssetModel>) { trackAssets = value }
/**
 * Overlay tracks are stored in the model's subTrackAssets, not in a property named after them; the
 * setter below writes that same property.
 */
fun VideoProjectModel.getOverlayTracks(): List<VideoTrackAssetModel> = subTrackAssets
fun VideoProjectModel.setOverlayTracks(value: List<VideoTrackAssetModel>) { subTrackAssets = value }
fun VideoProjectModel.getProcessors(): List<PreProcessor> = preProcessors
fun VideoProjectModel.setProcessors(value: List<PreProcessor>) { preProcessors = value }
fun VideoProjectModel.getAudioAssets(): List<VideoAudioAssetModel> = audioAssets
fun VideoProjectModel.setAudioAssets(value: List<VideoAudioAssetModel>) { audioAssets = value }
/**
 * Counts the audio assets on each call, so it follows any list set through setAudioAssets; an
 * empty list gives 0.
 */
fun VideoProjectModel.getAudioCount(): Int = audioAssets.size
fun VideoProjectModel.getSubtitleAssets(): List<VideoSubtitleAssetModel> = subtitleAssets
fun VideoProjectModel.setSubtitleAssets(value: List<VideoSubtitleAssetModel>) { subtitleAssets = value }
fun VideoProjectModel.getAnimatedSubAssets(): List<VideoAnimatedSubAssetModel> = animatedSubAssets
fun VideoProjectModel.setAnimatedSubAssets(value: List<VideoAnimatedSubAssetModel>) { animatedSubAssets = value }
/**
 * Stickers and effect stickers may be null, unlike the track and audio lists, so callers must
 * handle null as well as empty.
 */
fun VideoProjectModel.getStickers(): List<VideoAnimatedSubAssetModel>? = stickerAssets
fun VideoProjectModel.setStickers(value: List<VideoAnimatedSubAssetModel>) { stickerAssets = value }
/**
 * Effect stickers are kept in waterMarkAssets, so setEffectStickers replaces that property.
 */
fun VideoProjectModel.getEffectStickers(): List<VideoAnimatedSubAssetModel>? = waterMarkAssets
fun VideoProjectModel.setEffectStickers(value: List<VideoAnimatedSubAssetModel>) { waterMarkAssets = value }
/**
 * Effects may read as null, while setEffects takes only a non-null list.
 */
fun VideoProjectModel.getEffects(): List<VideoEffectModel>? = videoEffects
fun VideoProjectModel.setEffects(value: List<VideoEffectModel>) { videoEffects = value }
fun VideoProjectModel.getSubtitleStickers(): List<SubtitleStickerAssetModel> = subtitleStickerAssets
fun VideoProjectModel.setSubtitleStickers(value: List<SubtitleStickerAssetModel>) { subtitleStickerAssets = value }
/**
 * The setters for cover, trailer, title and the other single parts below accept null, which leaves
 * the project without that part.
 */
fun VideoProjectModel.getCoverModel(): VideoCoverModel? = cover
fun VideoProjectModel.setCoverModel(value: VideoCoverModel?) { cover = value }
fun VideoProjectModel.getTrailerAsset(): TrailerAssetModel? = trailer
fun VideoProjectModel.setTrailerAsset(value: TrailerAssetModel?) { trailer = value }
/**
 * A trailer counts as present whenever the trailer property is non-null, whatever it holds.
 */
fun VideoProjectModel.isTrailerPresent(): Boolean = trailer != null
/**
 * The type is derived, not stored: a project with an mvAsset reports MV and every other one
 * reports NORMAL, so setMvAsset(null) turns an MV project into a normal one for this check.
 */
fun VideoProjectModel.getProjectType(): Int = if (mvAsset != null) ProjectType.MV.value else ProjectType.NORMAL.value
fun VideoProjectModel.getTextModel(): TextModel? = title
fun VideoProjectModel.setTextModel(value: TextModel?) { title = value }
fun VideoProjectModel.getEditMode(): VideoEditMode = videoMode
fun VideoProjectModel.setEditMode(value: VideoEditMode) { videoMode = value }
/**
 * The flag is stored inverted: flipped false reads as original orientation true, and
 * setOriginalOrientation(false) sets flipped to true.
 */
fun VideoProjectModel.isOriginalOrientation(): Boolean = !flipped
fun VideoProjectModel.setOriginalOrientation(value: Boolean) { flipped = !value }
/**
 * Mute, looping and enabled have setters only here; reading them needs the model's own properties.
 */
fun VideoProjectModel.setMuteFlag(value: Boolean) { muted = value }
fun VideoProjectModel.setLoopingFlag(value: Boolean) { looping = value }
fun VideoProjectModel.setEnabledFlag(value: Boolean) { enabled = value }
fun VideoProjectModel.getDurationValue(): Double = duration
fun VideoProjectModel.setDurationValue(value: Double) { duration = value }
fun VideoProjectModel.getFrameCount(): Int = frameCount
fun VideoProjectModel.setFrameCount(value: Int) { frameCount = value }
fun VideoProjectModel.getAudioText(): String = audioTextId
fun VideoProjectModel.getSize(): Size? = size
fun VideoProjectModel.setSize(value: Size?) { size = value }
fun VideoProjectModel.getProjectSwitch(): VideoProjectSwitch? = projectSwitch
fun VideoProjectModel.setProjectSwitch(value: VideoProjectSwitch?) { projectSwitch = value }
fun VideoProjectModel.getSubtitleStyle(): SubtitleStyle? = subtitleStyle
fun VideoProjectModel.setSubtitleStyle(value: SubtitleStyle?) { subtitleStyle = value }
fun VideoProjectModel.getTextVideoAsset(): TextVideoAssetModel? = textVideoAsset
fun VideoProjectModel.setTextVideoAsset(value: TextVideoAssetModel?) { textVideoAsset = value }
fun VideoProjectModel.getMvAsset(): MvAssetModel? = mvAsset
fun VideoProjectModel.setMvAsset(value: MvAssetModel?) { mvAsset = value }
fun VideoProjectModel.getAudioFilter(): AudioFilterModel? = audioFilter
fun VideoProjectModel.setAudioFilter(value: AudioFilterModel?) { audioFilter = value }

fun Size.getWidth(): Int = width
fun Size.getHeight(): Int = height
fun Size.setWidth(value: Int) { width = value }
fun Size.setHeight(value: Int) { height = value }

/**
 * A time range holds a start and a duration, and the end is derived from them: a start of 2.0 with
 * a duration of 3.5 gives an end of 5.5.
 */
fun TimeRangeModel.getStartTime(): Double = start
fun TimeRangeModel.getEndTime(): Double = start + duration

fun VideoFaceMagicModel.getId(): Long = id
fun VideoFaceMagicModel.getTimeRange(): TimeRangeModel? = displayRange

/**
 * These last accessors go one way only: time scale and lock state can only be read, while canvas
 * ratio, background mode, name and output frame rate can only be written.
 */
fun VideoProjectModel.getTimeScale(): Int = timeScale
fun VideoProjectModel.setCanvasRatio(value: Int) { canvasRatio = value }
fun VideoProjectModel.setBackgroundMode(value: Int) { backgroundMode = value }
fun VideoProjectModel.setStringName(value: String) { stringName = value }
fun VideoProjectModel.setOutputFrameRate(value: Int) { outputFrameRate = value }
fun VideoProjectModel.isLocked(): Boolean = locked
