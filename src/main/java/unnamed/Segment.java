/*
 * A clip on the project's tracks that subclasses describe through abstract getters: track kind,
 * type, chroma-key settings and padding-area options. The nested PlayerTrackType copies
 * Clip.PlayerTrackType's numbers under shorter names, so segment code can compare track kinds and
 * frame ratios without going through Clip.
 */
package unnamed;

import com.kwai.videoeditor.proto.kn.ChromaKeyConfig;
import com.kwai.videoeditor.proto.kn.PaddingAreaOptions;

/** A video segment of the project's tracks (a main-track or picture-in-picture clip). */
public abstract class Segment extends ClipTrack {
    public abstract int getTrackType();

    /**
     * Another name for getTrackType; it always returns the same value.
     */
    public int trackType() {
        return getTrackType();
    }

    public abstract int getType();

    public abstract ChromaKeyConfig getChromaKeyConfig();

    public abstract void setChromaKeyConfig(ChromaKeyConfig config);

    public abstract PaddingAreaOptions getPaddingAreaOptions();

    /** Track kinds and frame ratios of segments, as Clip.PlayerTrackType numbers them. */
    public static class PlayerTrackType {
        public static final int VIDEO = Clip.PlayerTrackType.VIDEO_TRACK;
        public static final int PICTURE_IN_PICTURE = Clip.PlayerTrackType.PICTURE_IN_PICTURE;
        /**
         * The placeholder kind is named none here, so a segment on no real track compares equal to
         * this.
         */
        public static final int none = Clip.PlayerTrackType.PLACEHOLDER;

        public static final int origin = Clip.PlayerTrackType.ratioOrigin;
        public static final int ratio916 = Clip.PlayerTrackType.ratio9To16;
        public static final int ratio169 = Clip.PlayerTrackType.ratio16To9;
        public static final int ratio11 = Clip.PlayerTrackType.ratio1To1;
        public static final int ratio34 = Clip.PlayerTrackType.ratio3To4;
        public static final int ratio43 = Clip.PlayerTrackType.ratio4To3;
        public static final int ratio219 = Clip.PlayerTrackType.ratio21To9;

        public static int getVideoType() {
            return VIDEO;
        }

        public static int getPictureType() {
            return PICTURE_IN_PICTURE;
        }

        /**
         * The trailer kind has no constant here and is read from Clip.PlayerTrackType on each
         * call.
         */
        public static int trailerType() {
            return Clip.PlayerTrackType.TRAILER;
        }
    }
}
