package unnamed;

/** Display modes of the time axis in which the tag row (music, sound effects, records) is shown. */
public final class DisplayModeUtils {
    private DisplayModeUtils() {
    }

    public static boolean isTagMode(int displayMode) {
        return displayMode == 0 || displayMode == 2 || displayMode == 3 || displayMode == 4
                || displayMode == 12 || displayMode == 19;
    }
}
