package unnamed;

/** Touch tolerances of the time axis. */
public final class TouchConfig {
    /** Width, in timeline seconds at scale 1, within which a tap hits a key frame. */
    public static double hitSlop = 0.2;

    private TouchConfig() {
    }
}
