package unnamed;

import java.io.File;

/**
 * Loads the frames of track views. The frames themselves come from the editor SDK's thumbnail
 * generator (a stand-in here), so a holder counts as loaded once its source file is there.
 */
public final class ThumbnailLoader {
    private static final ThumbnailLoader INSTANCE = new ThumbnailLoader();

    public static ThumbnailLoader getInstance() {
        return INSTANCE;
    }

    public void load(ThumbnailHolder holder) {
        if (holder == null || holder.isReleased()) {
            return;
        }
        holder.setLoaded(holder.path != null && new File(holder.path).exists());
    }
}
