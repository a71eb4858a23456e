/*
 * Wraps a VideoSubtitleAssetModel. Id, time range, text, visibility, lock, path, font and
 * transform are read and written straight through to that model, so toModel carries every such
 * change. The remaining values (text model, layout flag, height, scale and alpha animation, style
 * font size, line spacing, alignment, pivot) sit in plain fields and are never written to the
 * model. The constructor and displayRange fill in missing sub-objects, so the accessors reach the
 * asset, transform and range without null checks.
 */
package unnamed;

import com.kwai.videoeditor.proto.kn.AssetTransform;
import com.kwai.videoeditor.proto.kn.TextModel;
import com.kwai.videoeditor.proto.kn.TimeRangeModel;
import com.kwai.videoeditor.proto.kn.VideoAssetModel;
import com.kwai.videoeditor.proto.kn.VideoSubtitleAssetModel;

/**
 * A subtitle of the project: a view over its VideoSubtitleAssetModel. Old drafts kept subtitles in
 * this form; the layout values that the model has no field for live only while they are upgraded
 * into text stickers.
 */
public class SubtitleAsset {
    private final VideoSubtitleAssetModel model;
    /**
     * This field and those below live only in this object and are not part of what toModel
     * returns.
     */
    private TextModel textModel;
    private boolean autoLayout;
    private double height;
    private AnimatedValue scaleValue;
    private AnimatedValue alphaValue;
    private double styleFontSize;
    private double lineSpacing;
    private int alignment;
    private double pivotX;
    private double pivotY;

    /**
     * Mutates the passed model: a missing asset gets an empty one, and a missing transform gets
     * FadeCalculator's default, so later accessors can dereference both.
     */
    public SubtitleAsset(VideoSubtitleAssetModel model) {
        this.model = model;
        if (model.getAsset() == null) {
            model.setAsset(new VideoAssetModel());
        }
        if (model.getTransform() == null) {
            model.setTransform(FadeCalculator.defaultTransform());
        }
    }

    /**
     * A fresh subtitle with a newly generated asset id; the constructor then adds the default
     * transform.
     */
    public static SubtitleAsset create() {
        VideoAssetModel asset = new VideoAssetModel();
        asset.setAssetId(Clip.generateId());
        VideoSubtitleAssetModel model = new VideoSubtitleAssetModel();
        model.setAsset(asset);
        return new SubtitleAsset(model);
    }

    /**
     * Returns the wrapped model itself, not a copy, so it reflects every setter that writes
     * through.
     */
    public VideoSubtitleAssetModel toModel() {
        return model;
    }

    private VideoAssetModel asset() {
        return model.getAsset();
    }

    private AssetTransform transform() {
        return model.getTransform();
    }

    /**
     * Creates an empty range on first use, so even reading the start or duration of a new subtitle
     * stores a range in the asset.
     */
    private TimeRangeModel displayRange() {
        if (asset().getDisplayRange() == null) {
            asset().setDisplayRange(new TimeRangeModel());
        }
        return asset().getDisplayRange();
    }

    public long getId() {
        return asset().getAssetId();
    }

    public void setId(long id) {
        asset().setAssetId(id);
    }

    /**
     * The end is start plus duration: start 2.0 and duration 1.5 give the range 2.0 to 3.5.
     */
    public TimeRange getDisplayRange() {
        return new TimeRange(getStartTime(), getStartTime() + getDuration());
    }

    public double getStartTime() {
        return displayRange().getStart();
    }

    public void setStartTime(double startTime) {
        displayRange().setStart(startTime);
    }

    public double getDuration() {
        return displayRange().getDuration();
    }

    public void setDuration(double duration) {
        displayRange().setDuration(duration);
    }

    public TextModel getTextModel() {
        return textModel;
    }

    public void setTextModel(TextModel textModel) {
        this.textModel = textModel;
    }

    public String getText() {
        return model.getContent();
    }

    public void setText(String text) {
        model.setContent(text);
    }

    public boolean getEnabled() {
        return model.getVisible();
    }

    public void setEnabled(boolean enabled) {
        model.setVisible(enabled);
    }

    /** A pinned subtitle keeps its place when the others are laid out. */
    public boolean getPinned() {
        return model.getLocked();
    }

    public void setPinned(boolean pinned) {
        model.setLocked(pinned);
    }

    public String getPath() {
        return asset().getAssetPath();
    }

    public void setPath(String path) {
        asset().setAssetPath(path);
    }

    public String getFontId() {
        return model.getFontName();
    }

    public void setFontId(String fontId) {
        model.setFontName(fontId);
    }

    public float getFontSize() {
        return model.getFontSize();
    }

    public void setFontSize(float fontSize) {
        model.setFontSize(fontSize);
    }

    /** Horizontal position, in percent of the frame. */
    public double getX() {
        return transform().getPosition();
    }

    public void setX(double x) {
        transform().setPosition(x);
    }

    /** Scale, in percent. */
    public double getScale() {
        // The transform stores a factor, so a stored 1.2 reads as 120.
        return transform().getScale() * 100;
    }

    /** The font size the subtitle was laid out with before its scale applies. */
    public double getBaseSize() {
        // A style size of 0 or below falls back to the model's font size; for example, 0 gives the
        // model size and 36 gives 36.
        return styleFontSize > 0 ? styleFontSize : model.getFontSize();
    }

    public boolean getAutoLayout() {
        return autoLayout;
    }

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public AnimatedValue getScaleValue() {
        return scaleValue;
    }

    public void setScaleValue(AnimatedValue scaleValue) {
        this.scaleValue = scaleValue;
    }

    /** The rotation, kept in the model's transform so that a saved subtitle has it. */
    public AnimatedValue getRotationValue() {
        // A new AnimatedValue is built on each call, so changing the returned object does not
        // reach the model; pass it back through setRotationValue.
        return new AnimatedValue(transform().getRotation());
    }

    public void setRotationValue(AnimatedValue rotationValue) {
        // Only the current value is kept, not any animation; null resets the rotation to 0.
        transform().setRotation(rotationValue == null ? 0.0 : rotationValue.getValue());
    }

    public AnimatedValue getAlphaValue() {
        return alphaValue;
    }

    public void setAlphaValue(AnimatedValue alphaValue) {
        this.alphaValue = alphaValue;
    }

    public double getStyleFontSize() {
        return styleFontSize;
    }

    public void setStyleFontSize(double styleFontSize) {
        this.styleFontSize = styleFontSize;
    }

    public double getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(double lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public double getPivotX() {
        return pivotX;
    }

    public void setPivotX(double pivotX) {
        this.pivotX = pivotX;
    }

    public double getPivotY() {
        return pivotY;
    }

    public void setPivotY(double pivotY) {
        this.pivotY = pivotY;
    }
}
