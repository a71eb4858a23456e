/*
 * Mutable state of one pick entry: its icon URL, whether the icon is webp, and whether it is
 * selected or playing. All flags start false and the URL null until they are set.
 */
package unnamed;

public class PickItem {
    private String iconUrl;
    private boolean webp;
    private boolean selected;
    private boolean play;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isWebp() {
        return webp;
    }

    public void setWebp(boolean webp) {
        this.webp = webp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
