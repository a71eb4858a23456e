package unnamed;

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame;
import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel;
import com.kwai.videoeditor.proto.kn.TextModel;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;

import java.util.ArrayList;
import java.util.List;

/** A text or subtitle sticker of the project and the model it came from. */
public class TextTrackItem extends ClipTrack {
    public static final String STICKER_TYPE_SUBTITLE = "sticker_type_subtitle";
    public static final String STICKER_TYPE_TEXT = "sticker_type_text";

    private final SubtitleStickerAssetModel model;
    /** Id, path and time ranges of the item. */
    private VideoAssetModel asset = new VideoAssetModel();
    private String stickerType = STICKER_TYPE_TEXT;
    private int type;
    private long bindTrackId;
    private String from = "";
    private boolean applyAll;
    private boolean defaultText;
    private float textSize;
    private List<PropertyKeyFrame> keyFrames = new ArrayList<>();
    private TextTrackItem linkedItem;
    private TextModel textModel;

    public TextTrackItem(SubtitleStickerAssetModel item) {
        this.model = item;
    }

    public static TextTrackItem create() {
        TextTrackItem item = new TextTrackItem(new SubtitleStickerAssetModel());
        item.setId(Clip.generateId());
        item.setTextModel(new TextModel());
        return item;
    }

    public SubtitleStickerAssetModel getModel() {
        return model;
    }

    public SubtitleStickerAssetModel getSubtitleStickerAsset() {
        return model;
    }

    public SubtitleStickerAssetModel toModel() {
        return model;
    }

    private VideoAssetModel asset() {
        return asset;
    }

    public long getId() {
        return asset().getAssetId();
    }

    public long id() {
        return getId();
    }

    public void setId(long id) {
        asset().setAssetId(id);
    }

    public TextModel getTextModel() {
        return textModel;
    }

    /** The text model, as the conversion dialog reads it (track.text.text). */
    public TextModel getText() {
        return getTextModel();
    }

    public TextModel textModel() {
        return getTextModel();
    }

    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
    }

    private AnimatedValue rotation;
    private AnimatedValue scale;
    private AnimatedValue alpha;

    public double getStartTime() {
        return getDisplayRange().getStartTime();
    }

    public void setStartTime(double startTime) {
        double duration = getDuration();
        setDisplayRange(new TimeRange(startTime, startTime + duration));
    }

    public double getDuration() {
        TimeRange range = getDisplayRange();
        return range.getEndTime() - range.getStartTime();
    }

    public void setDuration(double duration) {
        double start = getStartTime();
        setDisplayRange(new TimeRange(start, start + duration));
    }

    public AnimatedValue getRotation() {
        return rotation;
    }

    public void setRotation(AnimatedValue rotation) {
        this.rotation = rotation;
    }

    public AnimatedValue getScale() {
        return scale;
    }

    public void setScale(AnimatedValue scale) {
        this.scale = scale;
    }

    public AnimatedValue getAlpha() {
        return alpha;
    }

    public void setAlpha(AnimatedValue alpha) {
        this.alpha = alpha;
    }

    /** The text model the item has now. */
    public TextModel getTextMode() {
        return textModel;
    }

    /** Writes the item's rotation, scale and opacity into the model's transform. */
    public void applyTransform(TextModel target) {
        if (target == null) {
            return;
        }
        com.kwai.videoeditor.proto.kn.AssetTransform transform = target.getTransform();
        if (transform == null) {
            transform = FadeCalculator.defaultTransform();
            target.setTransform(transform);
        }
        if (rotation != null) {
            transform.setRotation(rotation.getValue());
        }
        if (scale != null) {
            transform.setScale(scale.getValue());
        }
        if (alpha != null) {
            transform.setOpacity(alpha.getValue());
        }
    }

    /** The text's in animation. */
    public TextEffectAsset getPrimaryTrack() {
        return textModel != null && textModel.getInAnimation() != null ? new TextEffectAsset(textModel.getInAnimation()) : null;
    }

    /** The text's out animation. */
    public TextEffectAsset getSecondaryTrack() {
        return textModel != null && textModel.getOutAnimation() != null ? new TextEffectAsset(textModel.getOutAnimation()) : null;
    }

    /** The text's combo animation, which runs over its whole span. */
    public TextEffectAsset getOverlayTrack() {
        return textModel != null && textModel.getComboAnimation() != null ? new TextEffectAsset(textModel.getComboAnimation()) : null;
    }

    /** A default text is the style's own text; once the user edits it, it is kept. */
    public TextConfig getTextConfig() {
        String text = textModel != null ? textModel.getText() : "";
        return new TextConfig(!defaultText, text);
    }

    public TextConfig getTextInfo() {
        return getTextConfig();
    }

    public TimeRange getDisplayRange() {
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

    public long getBindTrackId() {
        return bindTrackId;
    }

    public void setBindTrackId(long bindTrackId) {
        this.bindTrackId = bindTrackId;
    }

    public String getStickerType() {
        return stickerType;
    }

    public String stickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public boolean isSubtitle() {
        return STICKER_TYPE_SUBTITLE.equals(stickerType);
    }

    public boolean isTextSticker() {
        return STICKER_TYPE_TEXT.equals(stickerType);
    }

    /** The speech audio the text is bound to (its bindTrackId, as the TTS dialog sets it); 0 when none. */
    public long getTtsAudioId() {
        return bindTrackId;
    }

    /** Where the text was added from (an entrance name for reports); empty when not known. */
    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from == null ? "" : from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public void setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
    }

    public boolean isDefaultText() {
        return defaultText;
    }

    public void setDefaultText(boolean defaultText) {
        this.defaultText = defaultText;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public List<PropertyKeyFrame> getPropertyKeyFrames() {
        return getKeyFrames();
    }

    public List<PropertyKeyFrame> getKeyFrames() {
        return keyFrames;
    }

    public void setKeyFrames(List<PropertyKeyFrame> keyFrames) {
        this.keyFrames = keyFrames;
    }

    public TextTrackItem getLinkedItem() {
        return linkedItem;
    }

    public void setLinkedItem(TextTrackItem linkedItem) {
        this.linkedItem = linkedItem;
    }

    public TextTrackItem copy() {
        TextTrackItem copy = new TextTrackItem(model);
        copy.asset = asset.clone();
        copy.stickerType = stickerType;
        copy.type = type;
        copy.bindTrackId = bindTrackId;
        copy.applyAll = applyAll;
        copy.defaultText = defaultText;
        copy.textSize = textSize;
        copy.keyFrames = new ArrayList<>(keyFrames);
        copy.linkedItem = linkedItem;
        copy.textModel = textModel;
        return copy;
    }
}
