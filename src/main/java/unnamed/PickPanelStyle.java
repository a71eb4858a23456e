/*
 * Holds the layout settings of one pick panel page as mutable fields, with getters and setters
 * that store values as given, with no range checks and no copying. Some accessor names are second
 * names for the same field, so a value set through one is what the others return.
 */
package unnamed;

import android.graphics.Rect;

import com.kwai.videoeditor.widget.customView.viewpager.RecycleLayoutManagerEnum;

import kotlin.Pair;

/** How a pick panel page lays out its items. */
public class PickPanelStyle {
    /**
     * Defaults are 1 for the aspect ratio, 4 columns and the Grid layout, with title, indicator
     * and download icon shown; every other field starts at zero, false or null until set.
     */
    private float aspectRatio = 1f;
    /**
     * Null until set; the Pair holds boxed Integers, so unboxing a null part throws.
     */
    private Pair<Integer, Integer> itemSize;
    private boolean showTitle = true;
    private boolean showIndicator = true;
    private boolean moreVisible;
    private boolean showExpandEntry;
    private int columnCount = 4;
    private int maxLen;
    /**
     * Read and written through three accessor pairs: recycleLayoutEnum, layoutManager and
     * scrollDirection.
     */
    private RecycleLayoutManagerEnum recycleLayoutEnum = RecycleLayoutManagerEnum.Grid;
    /**
     * Shared by the placeHolder, padding and itemPadding accessors: after setPadding(r),
     * getItemPadding() returns that same Rect object, not a copy.
     */
    private Rect placeHolder;
    /**
     * Typed Object, so any value is accepted and returned unchanged.
     */
    private Object transformation;
    private boolean singleSelect;
    private Rect margin;
    private int itemSpacing;
    private int lineSpacing;
    private boolean showDownloadIcon = true;
    private boolean enablePublicDivider;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Pair<Integer, Integer> getItemSize() {
        return itemSize;
    }

    public void setItemSize(Pair<Integer, Integer> itemSize) {
        this.itemSize = itemSize;
    }

    public boolean getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Writes the same field as setShowTitle; getShowTitle reads it back.
     */
    public void setTitleVisible(boolean visible) {
        setShowTitle(visible);
    }

    public boolean getShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean getMoreVisible() {
        return moreVisible;
    }

    public void setMoreVisible(boolean moreVisible) {
        this.moreVisible = moreVisible;
    }

    public boolean getShowExpandEntry() {
        return showExpandEntry;
    }

    public void setShowExpandEntry(boolean showExpandEntry) {
        this.showExpandEntry = showExpandEntry;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Stored as given; zero or a negative count is not rejected here.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    public RecycleLayoutManagerEnum getRecycleLayoutEnum() {
        return recycleLayoutEnum;
    }

    public void setRecycleLayoutEnum(RecycleLayoutManagerEnum layout) {
        this.recycleLayoutEnum = layout;
    }

    /**
     * Returns the same field as getRecycleLayoutEnum and getScrollDirection.
     */
    public RecycleLayoutManagerEnum getLayoutManager() {
        return getRecycleLayoutEnum();
    }

    public void setLayoutManager(RecycleLayoutManagerEnum layout) {
        setRecycleLayoutEnum(layout);
    }

    public Rect getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Rect placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Writes placeHolder, so getPlaceHolder and getItemPadding return this Rect too.
     */
    public void setPadding(Rect padding) {
        setPlaceHolder(padding);
    }

    /** A Glide transformation for the item covers. */
    public Object getTransformation() {
        return transformation;
    }

    public void setTransformation(Object transformation) {
        this.transformation = transformation;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public Rect getMargin() {
        return margin;
    }

    public void setMargin(Rect margin) {
        this.margin = margin;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public boolean getShowDownloadIcon() {
        return showDownloadIcon;
    }

    public void setShowDownloadIcon(boolean showDownloadIcon) {
        this.showDownloadIcon = showDownloadIcon;
    }

    public boolean getEnablePublicDivider() {
        return enablePublicDivider;
    }

    public void setEnablePublicDivider(boolean enablePublicDivider) {
        this.enablePublicDivider = enablePublicDivider;
    }

    /**
     * A third name for recycleLayoutEnum; setScrollDirection changes getLayoutManager as well.
     */
    public RecycleLayoutManagerEnum getScrollDirection() {
        return getRecycleLayoutEnum();
    }

    public void setScrollDirection(RecycleLayoutManagerEnum layout) {
        setRecycleLayoutEnum(layout);
    }

    /**
     * Reads placeHolder, so it returns whatever setPadding or setPlaceHolder last stored.
     */
    public Rect getItemPadding() {
        return getPlaceHolder();
    }

    public void setItemPadding(Rect padding) {
        setPlaceHolder(padding);
    }
}
