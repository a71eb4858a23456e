/*
 * Plain data holder extending TextRecentlyBean, with bean-style getters and setters for where the
 * entry's resource and cover live, how it is labelled and classified, whether it is webp, and
 * whether it is marked. RecentlyItemBean is a typealias for this same class, so backgrounds in the
 * recent row use it too.
 */
package unnamed;

import com.kwai.videoeditor.download.resource.ResFileInfo;

/** A flower word the user applied lately, as shown in the recent row of the flower-word panel. */
public class RecentFlowerWord extends TextRecentlyBean {
    private String resourcePath;
    private ResFileInfo coverZip;
    private String type;
    private String name;
    private String category;
    private String classificationId;
    private boolean webp;
    /**
     * Selection mark for the recent row; RecentListHelper.resetSelection clears it on every such
     * entry of the row.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public ResFileInfo getCoverZip() {
        return coverZip;
    }

    public void setCoverZip(ResFileInfo coverZip) {
        this.coverZip = coverZip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(String classificationId) {
        this.classificationId = classificationId;
    }

    public boolean isWebp() {
        return webp;
    }

    public void setWebp(boolean webp) {
        this.webp = webp;
    }
}
