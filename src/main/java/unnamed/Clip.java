/*
 * Wraps one VideoTrackAssetModel so editor code can read and change a track clip. Most accessors
 * go straight to the model or to its asset, which is created on first use, so changes land in the
 * saved project. Ranges are converted between the model's start-plus-duration form and TimeRange's
 * start and end. Some settings, such as the track type, ratio, cached filter, frame data and
 * visibility, live only on this object; copy clones the model and carries those over. toModel
 * pushes the fit type back before handing out the model.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.effects.FilterEntity;
import com.kwai.videoeditor.proto.kn.AudioFilterModel;
import com.kwai.videoeditor.proto.kn.ChromaKeyConfig;
import com.kwai.videoeditor.proto.kn.OriginalMetaInfo;
import com.kwai.videoeditor.proto.kn.PaddingAreaOptions;
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame;
import com.kwai.videoeditor.proto.kn.Size;
import com.kwai.videoeditor.proto.kn.TimeRangeModel;
import com.kwai.videoeditor.proto.kn.TransitionParam;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;
import com.kwai.videoeditor.proto.kn.VideoBeautyModel;
import com.kwai.videoeditor.proto.kn.VideoDeformModel;
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel;
import com.kwai.videoeditor.proto.kn.VideoFilterModel;
import com.kwai.videoeditor.proto.kn.VideoTrackAssetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A track clip of the project: a view over its VideoTrackAssetModel, plus the player track type
 * the editor gives it (main track, picture-in-picture, trailer...).
 */
public class Clip extends Segment implements BasicAdjustEffect {
    /**
     * TAIL wraps the track-type value TRAILER (2). VIDEO and AUDIO are media-type values (10 and
     * 12), compared against getType and not against the track type.
     */
    public static final ClipKind TAIL = new ClipKind(PlayerTrackType.TRAILER);
    public static final int VIDEO = PlayerTrackType.VIDEO;
    public static final int AUDIO = PlayerTrackType.AUDIO;

    /**
     * Seeded with the clock at class load; generateId only ever moves it forward.
     */
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    /**
     * getModel and toModel hand callers this same instance, and the model-backed setters edit it
     * in place.
     */
    private final VideoTrackAssetModel model;
    /**
     * Kept on this object only; a Clip built from a model starts on the main video track (0),
     * because the constructor does not read a track type from the model.
     */
    private int trackType = PlayerTrackType.VIDEO_TRACK;
    /**
     * Mirrors the model's fill mode: it is read in the constructor and written back by setFitType
     * and toModel.
     */
    private int fitType;
    /**
     * When null, getResourcePath falls back to the asset path.
     */
    private String resourcePath;
    private int ratio = PlayerTrackType.ratioOrigin;
    private boolean modifyTone;
    /**
     * Holds a ClipResource built by setFilter or getCategorySetSegmentParams, some other object
     * kept as given, or null; only ClipResource values reach the model.
     */
    private Object filter;
    private boolean coverAsset;
    private com.kwai.video.editorsdk2.model.nano.EditorSdk2.Rational frameValues;
    private double frameRate;
    private String mediaId;
    private boolean visible = true;

    /**
     * The asset is filled in here so that model-backed reads start with one in place; unlike
     * create, this leaves the id, speed and volume as the model holds them.
     */
    public Clip(VideoTrackAssetModel item) {
        this.model = item;
        if (item.getAsset() == null) {
            item.setAsset(new VideoAssetModel());
        }
        this.fitType = item.getFillMode();
    }

    /**
     * Starts from an empty model with a fresh id, normal speed and full volume; setVolume(1.0)
     * also clears the muted flag.
     */
    public static Clip create() {
        Clip clip = new Clip(new VideoTrackAssetModel());
        clip.setId(generateId());
        clip.setSpeed(1.0);
        clip.setVolume(1.0);
        return clip;
    }

    public static Clip newInstance() {
        return create();
    }

    /** The export parameters a clip-only export starts from. */
    public static com.kwai.video.editorsdk2.model.nano.EditorSdk2.ExportOptions defaultExportParams() {
        return ExportSettingsStore.defaultOptions();
    }

    /**
     * Works without locks: it takes the larger of the last id plus one and the current time, and
     * retries if another thread moved lastId first. Ids stay strictly increasing even within one
     * millisecond or when the clock steps back. With lastId 1000 and the clock at 1000 the call
     * returns 1001, a second call at the same time returns 1002, and a call at 5000 returns 5000.
     */
    public static long generateId() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastId.get();
            long next = Math.max(last + 1, now);
            if (lastId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * These values come from PlayerTrackType. getImageType gives PICTURE (11, a media type), while
     * getOverlayTrackType gives PICTURE_IN_PICTURE (1, a track type), and getAudioTrackType gives
     * the media type AUDIO (12).
     */
    public static int trailerType() {
        return PlayerTrackType.TRAILER;
    }

    public static int getTail() {
        return PlayerTrackType.TRAILER;
    }

    public static int pictureType() {
        return PlayerTrackType.PICTURE;
    }

    public static int getImageType() {
        return PlayerTrackType.PICTURE;
    }

    public static int getAudioTrackType() {
        return PlayerTrackType.AUDIO;
    }

    public static int getEffectType() {
        return PlayerTrackType.VIDEO_EFFECT;
    }

    public static int getOverlayTrackType() {
        return PlayerTrackType.PICTURE_IN_PICTURE;
    }

    public VideoTrackAssetModel getModel() {
        return model;
    }

    /**
     * Writes the clip's fit type back first, so a fill mode set directly on the model through
     * getModel gives way to setFitType's value.
     */
    public VideoTrackAssetModel toModel() {
        model.setFillMode(fitType);
        return model;
    }

    /**
     * Creates and attaches an empty asset if the model has none, so asset-field getters never get
     * null from here; as a result, a mere read can change the model.
     */
    private VideoAssetModel asset() {
        VideoAssetModel asset = model.getAsset();
        if (asset == null) {
            asset = new VideoAssetModel();
            model.setAsset(asset);
        }
        return asset;
    }

    /**
     * The model keeps a start and a duration: a start of 2.0 with a duration of 3.5 becomes the
     * range 2.0–5.5. A missing range reads as 0–0 rather than null.
     */
    static TimeRange toRange(TimeRangeModel range) {
        if (range == null) {
            return new TimeRange(0.0, 0.0);
        }
        return new TimeRange(range.getStart(), range.getStart() + range.getDuration());
    }

    /**
     * Null passes through as null, so the range setters hand the model a null range.
     */
    static TimeRangeModel toRangeModel(TimeRange range) {
        if (range == null) {
            return null;
        }
        TimeRangeModel model = new TimeRangeModel();
        model.setStart(range.getStartTime());
        model.setDuration(range.getDuration());
        return model;
    }

    public long getId() {
        return asset().getAssetId();
    }

    public void setId(long id) {
        asset().setAssetId(id);
    }

    public String getPath() {
        return asset().getAssetPath();
    }

    /** True for the clip made from the project's cover that an export puts in front of the track. */
    public boolean isCoverAsset() {
        return coverAsset;
    }

    public void setCoverAsset(boolean coverAsset) {
        this.coverAsset = coverAsset;
    }

    public void setPath(String path) {
        // A null path is stored as the empty string.
        asset().setAssetPath(path == null ? "" : path);
    }

    public String getResourcePath() {
        return resourcePath != null ? resourcePath : getPath();
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    /** The part of the source file that is used. */
    public TimeRange getClipRange() {
        return toRange(asset().getClipRange());
    }

    public void setClipRange(TimeRange range) {
        asset().setClipRange(toRangeModel(range));
    }

    /** Where the clip sits on the project timeline. */
    public TimeRange getDisplayRange() {
        return toRange(asset().getDisplayRange());
    }

    public void setDisplayRange(TimeRange range) {
        asset().setDisplayRange(toRangeModel(range));
    }

    /**
     * Source and timeline ranges are other names for the clip range and the display range.
     */
    public TimeRange getSourceRange() {
        return getClipRange();
    }

    public void setSourceRange(TimeRange range) {
        setClipRange(range);
    }

    public TimeRange getTimelineRange() {
        return getDisplayRange();
    }

    public void setTimelineRange(TimeRange range) {
        setDisplayRange(range);
    }

    /** Row of a picture-in-picture clip among the overlay tracks. */
    public int getTrackIndex() {
        return model.getOrder();
    }

    public void setTrackIndex(int index) {
        model.setOrder(index);
    }

    /**
     * The z order is stored apart from the track index (the model's order), so the two can differ.
     */
    @Override
    public int getLayerIndex() {
        return model.getZOrder();
    }

    /** The part of the source that plays (the clip range); a start or end set on it is set on the clip. */
    public TimeRange getTimeRange() {
        TimeRange range = getClipRange();
        // Returns a fresh range whose start and end setters write the whole range back through
        // setClipRange; setStart and setEnd go through them. For a clip range of 1–4, calling
        // setEndTime(3) on it stores start 1 and duration 2 in the model.
        return new TimeRange(range.getStartTime(), range.getEndTime()) {
            @Override
            public void setStartTime(double startTime) {
                super.setStartTime(startTime);
                setClipRange(this);
            }

            @Override
            public void setEndTime(double endTime) {
                super.setEndTime(endTime);
                setClipRange(this);
            }

            @Override
            public void setStart(double start) {
                setStartTime(start);
            }

            @Override
            public void setEnd(double end) {
                setEndTime(end);
            }
        };
    }

    public void setTimeRange(TimeRange range) {
        setClipRange(range);
    }

    /**
     * This is the timeline start, the same value that position returns.
     */
    public double getStartTime() {
        return getDisplayRange().getStartTime();
    }

    /** Moves the clip to start at [startTime] on the timeline, keeping its length there. */
    public void setStartTime(double startTime) {
        // The length is taken from the current display range, so a clip at 2–5 moved to 10 sits at
        // 10–13.
        TimeRange range = getDisplayRange();
        setDisplayRange(new TimeRange(startTime, startTime + range.getDuration()));
    }

    public double getDuration() {
        // A positive model duration wins; otherwise the clip range's length is used, so a model
        // duration of 0 with a clip range of 1–4 gives 3.
        double duration = model.getDuration();
        return duration > 0 ? duration : getClipRange().getDuration();
    }

    public void setDuration(double duration) {
        model.setDuration(duration);
    }

    @Override
    public ChromaKeyConfig getChromaKeyConfig() {
        return model.getChromaKey();
    }

    @Override
    public void setChromaKeyConfig(ChromaKeyConfig config) {
        model.setChromaKey(config);
    }

    @Override
    public PaddingAreaOptions getPaddingAreaOptions() {
        return model.getPaddingOptions();
    }

    @Override
    public List<PropertyKeyFrame> getPropertyKeyFrames() {
        return model.getPropertyKeyFrames();
    }

    public PropertyKeyFrame[] getKeyFrames() {
        // Returns a new array on each call; changing it does not touch the model until
        // setKeyFrames is called.
        return model.getPropertyKeyFrames().toArray(new PropertyKeyFrame[0]);
    }

    public void setKeyFrames(PropertyKeyFrame[] keyFrames) {
        model.setPropertyKeyFrames(java.util.Arrays.asList(keyFrames));
    }

    public double getSpeed() {
        double speed = model.getSpeed();
        // A stored speed of zero or less reads as 1.0.
        return speed > 0 ? speed : 1.0;
    }

    public void setSpeed(double speed) {
        // The model and its asset each keep a speed, and both are set so they agree.
        model.setSpeed(speed);
        asset().setSpeed(speed);
    }

    /**
     * isImage and isVideo read the media type through getType, so a clip with no stored type
     * counts as a video.
     */
    public boolean isImage() {
        return getType() == PlayerTrackType.PICTURE;
    }

    public boolean isReversed() {
        return model.getReversed();
    }

    public void setReversed(boolean reversed) {
        model.setReversed(reversed);
    }

    public int getRotation() {
        return model.getRotation();
    }

    public void setRotation(int rotation) {
        model.setRotation(rotation);
    }

    public int getFitType() {
        return fitType;
    }

    public void setFitType(int fitType) {
        this.fitType = fitType;
        // Set in both places so getModel and toModel agree.
        model.setFillMode(fitType);
    }

    public double getVolume() {
        // A muted clip reads as 0 whatever volume is stored.
        return model.getMuted() ? 0.0 : model.getVolume();
    }

    public void setVolume(double volume) {
        model.setVolume(volume);
        // Zero mutes and any other value unmutes: setVolume(0.5) stores 0.5 and clears muted,
        // while setVolume(0) sets muted so getVolume returns 0.
        model.setMuted(volume == 0.0);
    }

    public AudioFilterModel getAudioFilter() {
        return model.getAudioFilter();
    }

    public AudioFilterModel audioFilterModel() {
        return getAudioFilter();
    }

    public void setAudioFilter(AudioFilterModel audioFilter) {
        model.setAudioFilter(audioFilter);
    }

    public TransitionParam getTransitionParam() {
        return model.getTransition();
    }

    public void setTransitionParam(TransitionParam transition) {
        model.setTransition(transition);
    }

    public Transition getTransition() {
        // Builds a new wrapper around the model's param on each call, or returns null when there
        // is no transition.
        TransitionParam param = model.getTransition();
        return param == null ? null : new Transition(param);
    }

    public void setTransition(TransitionParam transition) {
        model.setTransition(transition);
    }

    /** The clip whose key frames place it: the clip itself. */
    public Clip getKeyFrameSource() {
        return this;
    }

    public boolean isVideo() {
        return getType() == PlayerTrackType.VIDEO;
    }

    public List<VideoFaceMagicModel> getFaceMagicModels() {
        return getFaceMagics();
    }

    public List<VideoFaceMagicModel> getFaceMagics() {
        return model.getFaceMagics();
    }

    public void setFaceMagics(List<VideoFaceMagicModel> faceMagics) {
        model.setFaceMagics(faceMagics);
    }

    /**
     * The track type (0–6 in PlayerTrackType) is a different number space from getType's media
     * type (10–12). getPlayerTrackType, trackType, getClipType and clipType return this field too.
     */
    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public int getPlayerTrackType() {
        return trackType;
    }

    public int trackType() {
        return trackType;
    }

    public int trackKind() {
        // Unlike trackType, this returns the media type.
        return getType();
    }

    /** What the source is: PlayerTrackType.VIDEO, PICTURE or AUDIO; kept in the model's original meta info. */
    public int getType() {
        OriginalMetaInfo meta = model.getOriginalMeta();
        // A missing meta record or a stored 0 reads as VIDEO, so setType(0) reads back as 10.
        return meta != null && meta.getType() != 0 ? meta.getType() : PlayerTrackType.VIDEO;
    }

    public void setType(int type) {
        // Creates the meta record on first write.
        if (model.getOriginalMeta() == null) {
            model.setOriginalMeta(new OriginalMetaInfo());
        }
        model.getOriginalMeta().setType(type);
    }

    public int getAssetType() {
        return getType();
    }

    public void setAssetType(int type) {
        setType(type);
    }

    public int mediaType() {
        return getType();
    }

    public int getClipType() {
        return trackType;
    }

    public int clipType() {
        return trackType;
    }

    /** The clip's beauty, kept in its model and so in the draft; null when it has none. */
    public EffectParams getBeautyParams() {
        // Builds a new EffectParams on each call; changing it has no effect until it is passed to
        // setBeautyParams.
        VideoBeautyModel beauty = model.getBeauty();
        if (beauty == null) {
            return null;
        }
        EffectParams params = new EffectParams();
        params.setCategoryId(beauty.getCategoryId());
        params.setBright(beauty.getBright());
        params.setSoften(beauty.getSoften());
        params.setDeformModels(beauty.getDeformModels().toArray(new VideoDeformModel[0]));
        return params;
    }

    public void setBeautyParams(EffectParams beautyParams) {
        // Null removes the beauty from the model.
        model.setBeauty(beautyParams == null ? null : new VideoBeautyModel(beautyParams.getCategoryId(), beautyParams.getBright(),
                beautyParams.getSoften(), Arrays.asList(beautyParams.getDeformModels()), Collections.emptyMap()));
    }

    /** The filter resource applied to the clip, as the filter panel gave it. */
    public Object getFilter() {
        return filter;
    }

    /** The filter the clip uses, rebuilt from the model's filter (a path set on it goes to the model); null when it has none. */
    public FilterEntity getResource() {
        VideoFilterModel saved = model.getVideoFilter();
        // An empty filter id counts as no filter.
        if (saved == null || saved.getId().isEmpty()) {
            return null;
        }
        FilterEntity resource = new FilterEntity() {
            @Override
            public void setPath(String path) {
                super.setPath(path);
                // A path that differs from the saved one drops the cached filter, so
                // getCategorySetSegmentParams rebuilds it from the model. Setting "b" over a saved
                // "a" stores "b" and clears the cache.
                if (!Objects.equals(Objects.toString(path, ""), saved.getPath())) {
                    filter = null;
                }
                // Writing through keeps the saved filter in step with the entity; null is stored
                // as empty.
                saved.setPath(Objects.toString(path, ""));
            }
        };
        resource.setId(saved.getId());
        resource.setName(saved.getName());
        // The path here equals the saved one, so this call leaves the cached filter in place.
        resource.setPath(saved.getPath());
        resource.setFilterType(saved.getFilterType());
        resource.setIntensity(saved.getIntensity());
        return resource;
    }

    /** The colour filter the filter panel put on the clip, or null. */
    public ClipResource getCategorySetSegmentParams() {
        // Builds and caches a ClipResource from the model's filter only when nothing is cached. If
        // the cache holds some other object, the result is null and the model is not read.
        if (filter == null && model.getVideoFilter() != null && !model.getVideoFilter().getId().isEmpty()) {
            filter = ClipResource.fromModel(model.getVideoFilter());
        }
        return filter instanceof ClipResource ? (ClipResource) filter : null;
    }

    public com.kwai.videoeditor.models.project.videoeffect.VideoEffect getEffectTrack1() {
        // Each of these wraps the model's first, second or third effect in a new VideoEffect, or
        // returns null when that slot is empty.
        return model.getFirstEffect() != null ? new com.kwai.videoeditor.models.project.videoeffect.VideoEffect(model.getFirstEffect()) : null;
    }

    public com.kwai.videoeditor.models.project.videoeffect.VideoEffect getEffectTrack2() {
        return model.getSecondEffect() != null ? new com.kwai.videoeditor.models.project.videoeffect.VideoEffect(model.getSecondEffect()) : null;
    }

    public com.kwai.videoeditor.models.project.videoeffect.VideoEffect getEffectTrack3() {
        return model.getThirdEffect() != null ? new com.kwai.videoeditor.models.project.videoeffect.VideoEffect(model.getThirdEffect()) : null;
    }

    /** The clip's animations: in, out and compose; null where there is none. */
    public ClipSegment getInEffect() {
        // The in, out and compose animations use the same three model slots as getEffectTrack1–3
        // and the cartoon accessors, so setting one replaces what the others read.
        return ClipSegment.of(model.getFirstEffect());
    }

    public void setInEffect(ClipSegment effect) {
        model.setFirstEffect(effect == null ? null : effect.toModel());
    }

    public ClipSegment getOutEffect() {
        return ClipSegment.of(model.getSecondEffect());
    }

    public void setOutEffect(ClipSegment effect) {
        model.setSecondEffect(effect == null ? null : effect.toModel());
    }

    public ClipSegment getComposeEffect() {
        return ClipSegment.of(model.getThirdEffect());
    }

    public void setComposeEffect(ClipSegment effect) {
        model.setThirdEffect(effect == null ? null : effect.toModel());
    }

    /** Where the clip sits on its track. */
    public TimeRange getTrackRealRange() {
        return getDisplayRange();
    }

    /** The clip's cartoon effects, first to third; null where there is none. */
    public com.kwai.videoeditor.models.project.videoeffect.VideoEffect firstCartoon() {
        return getEffectTrack1();
    }

    public com.kwai.videoeditor.models.project.videoeffect.VideoEffect secondCartoon() {
        return getEffectTrack2();
    }

    public com.kwai.videoeditor.models.project.videoeffect.VideoEffect thirdCartoon() {
        return getEffectTrack3();
    }

    public void setFilter(Object filter) {
        // A filter-panel entity is turned into a ClipResource, with a null path, name or id stored
        // as an empty string.
        if (filter instanceof FilterEntity) {
            FilterEntity entity = (FilterEntity) filter;
            filter = new ClipResource(entity.getFilterType(), Objects.toString(entity.getPath(), ""), Objects.toString(entity.getName(), ""),
                Objects.toString(entity.getId(), ""), entity.getIntensity());
        }
        this.filter = filter;
        // Only null or a ClipResource is written to the model; any other object stays on this clip
        // and leaves the model's filter as it was.
        if (filter == null || filter instanceof ClipResource) {
            model.setVideoFilter(filter == null ? null : ((ClipResource) filter).toModel());
        }
    }

    /**
     * Tone change and ratio are kept on this object only, not in the model.
     */
    public boolean isModifyTone() {
        return modifyTone;
    }

    public void setModifyTone(boolean modifyTone) {
        this.modifyTone = modifyTone;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public double position() {
        return getDisplayRange().getStartTime();
    }

    public Clip copy() {
        // No new id is made, so the copy keeps whatever id the cloned model holds; the filter and
        // frame fraction objects are shared with the original.
        Clip clip = new Clip(model.clone());
        clip.trackType = trackType;
        clip.fitType = fitType;
        clip.resourcePath = resourcePath;
        clip.ratio = ratio;
        clip.modifyTone = modifyTone;
        clip.filter = filter;
        clip.frameValues = frameValues;
        clip.frameRate = frameRate;
        clip.mediaId = mediaId;
        clip.visible = visible;
        return clip;
    }

    /** A copy that keeps the id, to stand in for this clip. */
    public Clip duplicate() {
        return copy();
    }

    /**
     * The part of the source the clip may be trimmed within: the range stored when it was made (a replaced clip's whole
     * new file), else its whole file; a file of no length (a picture) keeps the clip's range.
     */
    public TimeRange getClippedRange() {
        // A range stored on the asset wins; otherwise the file is probed on each call.
        TimeRangeModel range = asset().getTimeRange();
        if (range != null) {
            return toRange(range);
        }
        long fileLength = MediaUtils.getDuration(getPath());
        // A probed length of 12500 gives the range 0–12.5; a length of 0 or less keeps the clip
        // range.
        return fileLength > 0 ? new TimeRange(0.0, fileLength / 1000.0) : getClipRange();
    }

    public void setClippedRange(TimeRange range) {
        asset().setTimeRange(toRangeModel(range));
    }

    /**
     * Another name for the display range.
     */
    public TimeRange getRange() {
        return getDisplayRange();
    }

    public void setRange(TimeRange range) {
        setDisplayRange(range);
    }

    /** The source's frame rate as a fraction, as the player is given it. */
    public com.kwai.video.editorsdk2.model.nano.EditorSdk2.Rational getFrameValues() {
        return frameValues;
    }

    public void setFrameValues(com.kwai.video.editorsdk2.model.nano.EditorSdk2.Rational frameValues) {
        this.frameValues = frameValues;
    }

    /**
     * Kept on this object only, like the frame fraction and the media id.
     */
    public double getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(double frameRate) {
        this.frameRate = frameRate;
    }

    /** The picked media item the clip was made from. */
    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Kept on this object only; new clips start visible.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Basic adjust, crop and blend mode are stored in the model; getAdjustValues and
     * setAdjustValues are other names for this pair.
     */
    public com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues getBasicAdjust() {
        return model.getBasicAdjust();
    }

    public void setBasicAdjust(com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues basicAdjust) {
        model.setBasicAdjust(basicAdjust);
    }

    @Override
    public com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues getAdjustValues() {
        return getBasicAdjust();
    }

    @Override
    public void setAdjustValues(com.kwai.videoeditor.proto.kn.EffectBasicAdjustValues values) {
        setBasicAdjust(values);
    }

    /**
     * Other names for the beauty accessors.
     */
    public EffectParams getEffectParams() {
        return getBeautyParams();
    }

    public void setEffectParams(EffectParams effectParams) {
        setBeautyParams(effectParams);
    }

    public com.kwai.videoeditor.proto.kn.CropOptions getCropOptions() {
        return model.getCrop();
    }

    public void setCropOptions(com.kwai.videoeditor.proto.kn.CropOptions cropOptions) {
        model.setCrop(cropOptions);
    }

    @Override
    public int getBlendMode() {
        return model.getBlendMode();
    }

    @Override
    public void setBlendMode(int blendMode) {
        model.setBlendMode(blendMode);
    }

    /** The media's pixel size, as the picker or the probe gave it. */
    public int getWidth() {
        // Returns 0 when no size is stored; setWidth and setHeight create one on first write.
        return model.getSize() != null ? model.getSize().getWidth() : 0;
    }

    public void setWidth(int width) {
        size().setWidth(width);
    }

    public int getHeight() {
        return model.getSize() != null ? model.getSize().getHeight() : 0;
    }

    public void setHeight(int height) {
        size().setHeight(height);
    }

    private Size size() {
        if (model.getSize() == null) {
            model.setSize(new Size());
        }
        return model.getSize();
    }

    /** Transition into the next clip; its value is the transition's duration. */
    public static class Transition {
        /**
         * getParam returns the model's own param, not a copy.
         */
        private final TransitionParam param;

        Transition(TransitionParam param) {
            this.param = param;
        }

        public int getType() {
            return param.getType();
        }

        public double getDuration() {
            return param.getValue();
        }

        public TransitionParam getParam() {
            return param;
        }
    }

    /** A track type as an object, for callers that compare its value. */
    public static class ClipKind {
        private final int value;

        ClipKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Three number spaces share this class: track types 0–6 for the clip's track, media types
     * 10–12 for getType, and ratios 0–6 for the ratio field. Track types and ratios overlap, so a
     * value alone does not say which one it is.
     */
    public static class PlayerTrackType {
        public static final int VIDEO_TRACK = 0;
        public static final int PICTURE_IN_PICTURE = 1;
        public static final int TRAILER = 2;
        public static final int VIDEO_EFFECT = 3;
        public static final int MATTING = 4;
        public static final int PLACEHOLDER = 5;
        public static final int NON_EDITABLE = 6;

        public static final int VIDEO = 10;
        public static final int PICTURE = 11;
        public static final int AUDIO = 12;

        /**
         * Other names for NON_EDITABLE, PLACEHOLDER and TRAILER.
         */
        public static final int nonEditableType = NON_EDITABLE;
        public static final int placeholderType = PLACEHOLDER;
        public static final int trailerType = TRAILER;

        public static final int ratioOrigin = 0;
        public static final int ratio9To16 = 1;
        public static final int ratio16To9 = 2;
        public static final int ratio1To1 = 3;
        public static final int ratio3To4 = 4;
        public static final int ratio4To3 = 5;
        public static final int ratio21To9 = 6;

        /**
         * getVideoType and defaultTrackType give the track value 0, while videoType and
         * defaultAssetType give the media value 10.
         */
        public static int getVideoType() {
            return VIDEO_TRACK;
        }

        public static int videoType() {
            return VIDEO;
        }

        public static int pictureType() {
            return PICTURE;
        }

        public static int getAudioType() {
            return AUDIO;
        }

        public static int getTrailerType() {
            return TRAILER;
        }

        /**
         * tail, getTrailerType and Clip.getTail all give 2.
         */
        public static int tail() {
            return TRAILER;
        }

        public static int getOriginType() {
            return ratioOrigin;
        }

        public static int get9x16Type() {
            return ratio9To16;
        }

        public static int get16x9Type() {
            return ratio16To9;
        }

        public static int get1x1Type() {
            return ratio1To1;
        }

        public static int get3x4Type() {
            return ratio3To4;
        }

        public static int get4x3Type() {
            return ratio4To3;
        }

        public static int get21x9Type() {
            return ratio21To9;
        }

        public static int defaultTrackType() {
            return VIDEO_TRACK;
        }

        public static int defaultAssetType() {
            return VIDEO;
        }

        public static Clip create() {
            return Clip.create();
        }
    }
}
