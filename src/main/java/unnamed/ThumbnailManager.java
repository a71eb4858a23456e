package unnamed;

/** Frees the frames of track views that are gone. */
public final class ThumbnailManager {
    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    public void release(ThumbnailHolder holder) {
        if (holder != null) {
            holder.setLoaded(false);
            holder.setReleased(true);
        }
    }
}
