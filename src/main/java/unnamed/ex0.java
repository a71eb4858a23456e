package unnamed;

import com.google.android.exoplayer2.util.Util;

/** ExoPlayer's Util under its short name. */
public final class ex0 {
    private ex0() {
    }

    public static int b(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        return Util.binarySearchFloor(array, value, inclusive, stayInBounds);
    }

    public static int b(String fourCc) {
        return Util.getIntegerCodeForString(fourCc);
    }

    public static int e(int bitDepth) {
        return Util.getPcmEncoding(bitDepth);
    }
}
