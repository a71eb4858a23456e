/*
 * Wraps one animated sub-asset model and reads and writes most properties straight through to it,
 * so edits show up in the instance that getModel and toModel return. The bind track id,
 * auto-adjust flag, resource type, track index, group type, width and height live only on this
 * object, so copy carries them over by hand. Id, path and display range go through an asset that
 * is created on demand, so those accessors never meet a null asset. Start, duration and anchor
 * time are all read from the asset's display range, and width and height fall back to the file's
 * picture size when unset.
 */
package unnamed;

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame;
import com.kwai.videoeditor.proto.kn.SdkTextModel;
import com.kwai.videoeditor.proto.kn.VideoAnimatedSubAssetModel;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;

import java.util.ArrayList;
import java.util.List;

/** A sticker (or other animated sub-asset) of the project: a view over its model. */
public class StickerEffect extends ClipTrack {
    /**
     * Setters change this model in place, and getModel and toModel both hand out this same
     * instance.
     */
    private final VideoAnimatedSubAssetModel model;
    /**
     * This and the fields below are not stored in the model, so anything that keeps only the model
     * loses them.
     */
    private long bindTrackId;
    private boolean autoAdjust;
    private int resourceType;
    private int trackIndex;
    private int groupType;
    private int width;
    private int height;

    /**
     * Fills in a missing asset on the caller's model, so the given model is changed too.
     */
    public StickerEffect(VideoAnimatedSubAssetModel item) {
        this.model = item;
        if (item.getAsset() == null) {
            item.setAsset(new VideoAssetModel());
        }
    }

    /** Text layers of the SDK's animated sub-assets, for drawing text over the exported video. */
    public static List<SdkTextModel> extractTextModels(Object animatedSubAssets) {
        // Takes an Object array or any Iterable, and keeps only the SdkTextModel elements. For
        // example, an array of one text model and one String gives a list of one. Null or any
        // other type gives an empty list.
        List<SdkTextModel> result = new ArrayList<>();
        Iterable<?> items = null;
        if (animatedSubAssets instanceof Object[]) {
            items = java.util.Arrays.asList((Object[]) animatedSubAssets);
        } else if (animatedSubAssets instanceof Iterable) {
            items = (Iterable<?>) animatedSubAssets;
        }
        if (items != null) {
            for (Object item : items) {
                if (item instanceof SdkTextModel) {
                    result.add((SdkTextModel) item);
                }
            }
        }
        return result;
    }

    public VideoAnimatedSubAssetModel getModel() {
        return model;
    }

    public VideoAnimatedSubAssetModel toModel() {
        return model;
    }

    @Override
    public int getBlendMode() {
        return model.getBlendMode();
    }

    @Override
    public void setBlendMode(int blendMode) {
        model.setBlendMode(blendMode);
    }

    /** The sticker's animations: in, out and compose; null where there is none. */
    public ClipSegment getInEffect() {
        return ClipSegment.of(model.getMainEffect());
    }

    public void setInEffect(ClipSegment effect) {
        // Null clears the model's slot. The in, out and compose effects map to the main, side and
        // overlay effects.
        model.setMainEffect(effect == null ? null : effect.toModel());
    }

    public ClipSegment getOutEffect() {
        return ClipSegment.of(model.getSideEffect());
    }

    public void setOutEffect(ClipSegment effect) {
        model.setSideEffect(effect == null ? null : effect.toModel());
    }

    public ClipSegment getComposeEffect() {
        return ClipSegment.of(model.getOverlayEffect());
    }

    public void setComposeEffect(ClipSegment effect) {
        model.setOverlayEffect(effect == null ? null : effect.toModel());
    }

    /** The id reports name the sticker by. */
    public String getStickerId() {
        // The asset id as decimal text, so id 42 gives "42".
        return String.valueOf(getId());
    }

    /** The time the sticker is placed from (its start on the timeline). */
    public double getAnchorTime() {
        return getDisplayRange().getStartTime();
    }

    /** Where the sticker sits on the timeline. */
    public TimeRange getTrackRealRange() {
        return getDisplayRange();
    }

    /**
     * Re-creates and attaches the asset if the model's asset was cleared after construction.
     */
    private VideoAssetModel asset() {
        VideoAssetModel asset = model.getAsset();
        if (asset == null) {
            asset = new VideoAssetModel();
            model.setAsset(asset);
        }
        return asset;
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

    public void setPath(String path) {
        // Null is stored as an empty string, and readSizeFromFile takes an empty path to mean
        // there is no file to read.
        asset().setAssetPath(path == null ? "" : path);
    }

    public String getResourceId() {
        return model.getResId();
    }

    public void setResourceId(String resourceId) {
        model.setResId(resourceId == null ? "" : resourceId);
    }

    public TimeRange getDisplayRange() {
        // The time range, start, duration, anchor time and track range all read this same asset
        // range on each call.
        return Clip.toRange(asset().getDisplayRange());
    }

    public void setDisplayRange(TimeRange range) {
        asset().setDisplayRange(Clip.toRangeModel(range));
    }

    public TimeRange getTimeRange() {
        return getDisplayRange();
    }

    public void setTimeRange(TimeRange range) {
        setDisplayRange(range);
    }

    @Override
    public List<PropertyKeyFrame> getPropertyKeyFrames() {
        // Both key-frame names read the model's property key frames.
        return getKeyFrames();
    }

    public List<PropertyKeyFrame> getKeyFrames() {
        return model.getPropertyKeyFrames();
    }

    public void setKeyFrames(List<PropertyKeyFrame> keyFrames) {
        model.setPropertyKeyFrames(keyFrames);
    }

    /** The sticker's layer over the preview is its z-order, as for clips. */
    @Override
    public int getLayerIndex() {
        // Layer index and z-order are the same model field, so setting either one changes both.
        return model.getZOrder();
    }

    public void setLayerIndex(int layerIndex) {
        model.setZOrder(layerIndex);
    }

    public int getZOrder() {
        return model.getZOrder();
    }

    public void setZOrder(int zOrder) {
        model.setZOrder(zOrder);
    }

    public long getBindTrackId() {
        return bindTrackId;
    }

    public void setBindTrackId(long bindTrackId) {
        this.bindTrackId = bindTrackId;
    }

    /** The sticker's type name ("sticker_type_custom_video" ...), kept in the model. */
    public String getStickerType() {
        return model.getType();
    }

    public void setStickerType(String stickerType) {
        model.setType(stickerType == null ? "" : stickerType);
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /** Whether the editor placed the sticker itself (it has not been moved by hand yet). */
    public boolean isAutoAdjust() {
        return autoAdjust;
    }

    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }

    /** The group of sub-assets the sticker belongs to (see VideoAnimatedSubAssetGroupTypeUtil). */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public int getWidth() {
        // Reads the size from the file first if width or height is unset, and a read overwrites
        // both values.
        readSizeFromFile();
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        readSizeFromFile();
        return height;
    }

    /** A sticker read back from a saved project keeps only its file: its size is its picture's. */
    private void readSizeFromFile() {
        // pictureSize returns a positive size, or 200 x 200 when the file is unreadable, so one
        // read makes both values positive and later calls skip it. A width of 0 with a height of
        // 300 still triggers a read.
        if ((width <= 0 || height <= 0) && !getPath().isEmpty()) {
            // Decodes the file on the calling thread.
            android.util.Size size = StickerManager.pictureSize(new java.io.File(getPath()));
            width = size.getWidth();
            height = size.getHeight();
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return model.getName();
    }

    public com.kwai.videoeditor.proto.kn.TextModel getTextModel() {
        return model.getText();
    }

    public double getStartTime() {
        return getDisplayRange().getStartTime();
    }

    public double getDuration() {
        return getDisplayRange().getDuration();
    }

    public AnimatedValue getScale() {
        // Only the horizontal scale is used.
        return new AnimatedValue(model.getScaleX());
    }

    public AnimatedValue getRotation() {
        return new AnimatedValue(model.getRotation());
    }

    public AnimatedValue getAlpha() {
        return new AnimatedValue(model.getOpacity());
    }

    public StickerEffect copy() {
        // Wraps a clone of the model, then copies the fields the model does not hold. A width or
        // height of 0 is copied as is and read from the file later.
        StickerEffect copy = new StickerEffect(model.clone());
        copy.bindTrackId = bindTrackId;
        copy.autoAdjust = autoAdjust;
        copy.resourceType = resourceType;
        copy.trackIndex = trackIndex;
        copy.groupType = groupType;
        copy.width = width;
        copy.height = height;
        return copy;
    }
}
