package unnamed;

/**
 * The frames a track view shows of its source: the file and the range of it (seconds) the view
 * covers. The loader fills {@link #isLoaded()} once they are ready.
 */
public class ThumbnailHolder {
    public String path;
    public double start;
    public double end;
    private boolean loaded;
    private boolean released;

    public ThumbnailHolder(String path, double start, double end) {
        this.path = path;
        this.start = start;
        this.end = end;
    }

    public boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isReleased() {
        return released;
    }

    void setReleased(boolean released) {
        this.released = released;
    }
}
