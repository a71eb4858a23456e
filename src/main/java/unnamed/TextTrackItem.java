/*
 * Wraps a SubtitleStickerAssetModel and reads and writes that model directly, so a change through
 * the item is a change to the model. The id and display range live in the model's VideoAssetModel
 * asset, and the text lives in its TextModel. The sticker type, binding and flags sit on the model
 * itself. Rotation, scale, alpha and the linked item are held only on the item; applyTransform
 * writes the first three into a TextModel's transform. copy builds on a clone of the model taken
 * through toModel and then carries over these item-only fields.
 */
package unnamed;

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.TextStyleFieldsKt;
import com.kwai.videoeditor.proto.kn.PropertyKeyFrame;
import com.kwai.videoeditor.proto.kn.SubtitleStickerAssetModel;
import com.kwai.videoeditor.proto.kn.TextModel;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;

import java.util.ArrayList;
import java.util.List;

/** A text or subtitle sticker of the project and the model it came from. */
public class TextTrackItem extends ClipTrack {
    /**
     * isSubtitle and isTextSticker compare against these values. A model whose type is empty gets
     * STICKER_TYPE_TEXT in the constructor.
     */
    public static final String STICKER_TYPE_SUBTITLE = "sticker_type_subtitle";
    public static final String STICKER_TYPE_TEXT = "sticker_type_text";

    /** Everything the item is: id and ranges (its asset), text model, style and settings. */
    private final SubtitleStickerAssetModel model;
    /**
     * This is null until setLinkedItem is called; while it is null, getLinkedItem answers this
     * item.
     */
    private TextTrackItem linkedItem;

    /**
     * Changes the passed model in place. Afterwards its asset is non-null, which asset() and every
     * id and range accessor rely on.
     */
    public TextTrackItem(SubtitleStickerAssetModel item) {
        this.model = item;
        if (item.getAsset() == null) {
            item.setAsset(new VideoAssetModel());
        }
        // An empty sticker type is treated as a text sticker.
        if (item.getStickerType().isEmpty()) {
            item.setStickerType(STICKER_TYPE_TEXT);
        }
        // Copies the key frames into a new ArrayList and stores that list back, so the list
        // returned by getKeyFrames can be changed.
        item.setKeyFrames(new ArrayList<>(item.getKeyFrames()));
    }

    public static TextTrackItem create() {
        // The id is written into the asset that the constructor just created.
        TextTrackItem item = new TextTrackItem(new SubtitleStickerAssetModel());
        item.setId(Clip.generateId());
        // Going through setTextModel also derives the style from the new empty TextModel.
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
        // Sets the text model to itself again so the style is derived anew from the current text
        // model before the model is handed out. copy depends on this step.
        setTextModel(model.getTextModel());
        return model;
    }

    private VideoAssetModel asset() {
        return model.getAsset();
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
        return model.getTextModel();
    }

    /** The text model, as the conversion dialog reads it (track.text.text). */
    public TextModel getText() {
        return getTextModel();
    }

    public TextModel textModel() {
        return getTextModel();
    }

    /**
     * Keeps the style in step with the text model. A null model clears the style; otherwise the
     * style is read from the model with TextStyleFieldsKt.getStyle. Setting the TextModel on the
     * model directly would skip this step.
     */
    public void setTextModel(TextModel textModel) {
        model.setTextModel(textModel);
        model.setStyle(textModel == null ? null : TextStyleFieldsKt.getStyle(textModel));
    }

    /**
     * These are held only on the item, not in the model, and they are null until set.
     * applyTransform writes them into a TextModel.
     */
    private AnimatedValue rotation;
    private AnimatedValue scale;
    private AnimatedValue alpha;

    public double getStartTime() {
        return getDisplayRange().getStartTime();
    }

    public void setStartTime(double startTime) {
        // Moves the range but keeps its length. For example, with range 2..5, setStartTime(10)
        // gives 10..13.
        double duration = getDuration();
        setDisplayRange(new TimeRange(startTime, startTime + duration));
    }

    public double getDuration() {
        TimeRange range = getDisplayRange();
        return range.getEndTime() - range.getStartTime();
    }

    public void setDuration(double duration) {
        // Keeps the start and moves the end. For example, with range 2..5, setDuration(1) gives
        // 2..3.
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
        return getTextModel();
    }

    /** Writes the item's rotation, scale and opacity into the model's transform. */
    public void applyTransform(TextModel target) {
        // A null target is ignored.
        if (target == null) {
            return;
        }
        com.kwai.videoeditor.proto.kn.AssetTransform transform = target.getTransform();
        // When the target has no transform, a default one is created and set, so the values below
        // have somewhere to go.
        if (transform == null) {
            transform = FadeCalculator.defaultTransform();
            target.setTransform(transform);
        }
        // Only the values that are set are written; a null rotation, scale or alpha leaves the
        // transform's own value as it is.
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
        TextModel textModel = getTextModel();
        // Each call wraps the animation in a new TextEffectAsset. It returns null when there is no
        // text model or no such animation, and the same holds for the two methods below.
        return textModel != null && textModel.getInAnimation() != null ? new TextEffectAsset(textModel.getInAnimation()) : null;
    }

    /** The text's out animation. */
    public TextEffectAsset getSecondaryTrack() {
        TextModel textModel = getTextModel();
        return textModel != null && textModel.getOutAnimation() != null ? new TextEffectAsset(textModel.getOutAnimation()) : null;
    }

    /** The text's combo animation, which runs over its whole span. */
    public TextEffectAsset getOverlayTrack() {
        TextModel textModel = getTextModel();
        return textModel != null && textModel.getComboAnimation() != null ? new TextEffectAsset(textModel.getComboAnimation()) : null;
    }

    /** A default text is the style's own text; once the user edits it, it is kept. */
    public TextConfig getTextConfig() {
        TextModel textModel = getTextModel();
        String text = textModel != null ? textModel.getText() : "";
        // The first argument is true when the text is not the style's default text. With no text
        // model, the text is empty.
        return new TextConfig(!model.getDefaultText(), text);
    }

    public TextConfig getTextInfo() {
        return getTextConfig();
    }

    public TimeRange getDisplayRange() {
        // Every start, duration and range accessor of the item reads and writes the asset's
        // display range through Clip's two converters.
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
        return model.getBindTrackId();
    }

    public void setBindTrackId(long bindTrackId) {
        model.setBindTrackId(bindTrackId);
    }

    public String getStickerType() {
        return model.getStickerType();
    }

    public String stickerType() {
        return model.getStickerType();
    }

    public void setStickerType(String stickerType) {
        model.setStickerType(stickerType);
    }

    public boolean isSubtitle() {
        // Both checks compare with the constants, so any other sticker type makes both of them
        // false.
        return STICKER_TYPE_SUBTITLE.equals(getStickerType());
    }

    public boolean isTextSticker() {
        return STICKER_TYPE_TEXT.equals(getStickerType());
    }

    /** The speech audio the text is bound to (its bindTrackId, as the TTS dialog sets it); 0 when none. */
    public long getTtsAudioId() {
        // Reads the same field as getBindTrackId.
        return model.getBindTrackId();
    }

    /** Where the text was added from (an entrance name for reports); empty when not known. */
    public String getFrom() {
        return model.getFrom();
    }

    public void setFrom(String from) {
        // A null source is stored as the empty string.
        model.setFrom(from == null ? "" : from);
    }

    public int getType() {
        return model.getType();
    }

    public void setType(int type) {
        model.setType(type);
    }

    public boolean isApplyAll() {
        return model.getApplyAll();
    }

    public void setApplyAll(boolean applyAll) {
        model.setApplyAll(applyAll);
    }

    public boolean isDefaultText() {
        return model.getDefaultText();
    }

    public void setDefaultText(boolean defaultText) {
        model.setDefaultText(defaultText);
    }

    /** The text panel's size bar value: ten times the text model's size, which the bar writes. */
    public float getTextSize() {
        TextModel textModel = getTextModel();
        // Reads the text model's size times ten, so a size of 2.5 gives 25. setTextSize writes the
        // model's own textSize field instead. With no text model the result is 0.
        return textModel == null ? 0f : (float) (TextStyleFieldsKt.getTextSize(textModel) * 10);
    }

    public void setTextSize(float textSize) {
        model.setTextSize(textSize);
    }

    @Override
    public List<PropertyKeyFrame> getPropertyKeyFrames() {
        // The key frames seen through ClipTrack are the model's own list.
        return getKeyFrames();
    }

    public List<PropertyKeyFrame> getKeyFrames() {
        return model.getKeyFrames();
    }

    public void setKeyFrames(List<PropertyKeyFrame> keyFrames) {
        model.setKeyFrames(keyFrames);
    }

    /** The item the timeline's text stands for: the one linked to it, else this item itself. */
    public TextTrackItem getLinkedItem() {
        // Never returns null, because it falls back to this item.
        return linkedItem != null ? linkedItem : this;
    }

    public void setLinkedItem(TextTrackItem linkedItem) {
        this.linkedItem = linkedItem;
    }

    public TextTrackItem copy() {
        // toModel runs first so that the cloned model's style matches its text model. The
        // constructor then gives the copy its own key-frame list.
        TextTrackItem copy = new TextTrackItem(toModel().clone());
        // The linked item and the rotation, scale and alpha objects are shared with this item, not
        // duplicated.
        copy.linkedItem = linkedItem;
        copy.rotation = rotation;
        copy.scale = scale;
        copy.alpha = alpha;
        return copy;
    }
}
