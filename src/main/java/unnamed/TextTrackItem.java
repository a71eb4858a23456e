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

    public TextModel textModel() {
        return getTextModel();
    }

    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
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
