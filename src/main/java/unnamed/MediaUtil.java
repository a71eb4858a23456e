package unnamed;

import com.google.android.exoplayer2.util.Util;

/** Media timeline helpers; the searches are ExoPlayer's. */
public final class MediaUtil {
    private MediaUtil() {
    }

    public static int binarySearchCeil(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchCeil(array, value, inclusive, stayInBounds);
    }

    public static int binarySearchFloor(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, inclusive, stayInBounds);
    }
}
