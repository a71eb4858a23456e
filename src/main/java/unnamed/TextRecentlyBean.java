package unnamed;

import java.io.Serializable;

/** A recently used text style, shown in the "recent" row of a text panel. */
public class TextRecentlyBean implements Serializable {
    private String id;
    private String iconUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
