package unnamed;

import com.kwai.videoeditor.proto.kn.PropertyKeyFrame;

import java.util.Collections;
import java.util.List;

/**
 * An asset placed on the project timeline (clip, sticker, text, audio): its id, where it sits,
 * the clip it is bound to and its key frames. Key frame times count from the asset's start.
 */
public abstract class ClipTrack implements IBlendingMode {
    private static final double KEY_FRAME_TOLERANCE = 1e-3;

    private int blendingState;

    public abstract long getId();

    public abstract TimeRange getDisplayRange();

    /** Where the track starts on the timeline. */
    public double getStartTime() {
        return getDisplayRange().getStartTime();
    }

    public TimeRange getTimeRange() {
        return getDisplayRange();
    }

    public long getBindTrackId() {
        return 0L;
    }

    public double getSpeed() {
        return 1.0;
    }

    public int getLayerIndex() {
        return 0;
    }

    public List<PropertyKeyFrame> getPropertyKeyFrames() {
        return Collections.emptyList();
    }

    public long getTrackId() {
        return getId();
    }

    public List<PropertyKeyFrame> getFrames() {
        return getPropertyKeyFrames();
    }

    /** The asset's blending mode (0 = normal), as the blend panel reads and sets it. */
    @Override
    public int getState() {
        return getBlendMode();
    }

    @Override
    public void setState(int state) {
        setBlendMode(state);
    }

    /** The blending mode; an asset whose model has one keeps it there. */
    public int getBlendMode() {
        return blendingState;
    }

    public void setBlendMode(int blendMode) {
        blendingState = blendMode;
    }

    /** The asset as the holder of its blending mode. */
    public IBlendingMode getBlendingMode() {
        return this;
    }

    public ClipTrack getClip() {
        return this;
    }

    /** The asset as the owner of its key frame animation. */
    public ClipTrack getAnimation() {
        return this;
    }

    public KeyFrameInfo getKeyFrameInfo() {
        return new KeyFrameInfo(getPropertyKeyFrames());
    }

    /** The times of an asset's key frames. */
    public static class KeyFrameInfo {
        private final List<PropertyKeyFrame> frames;

        public KeyFrameInfo(List<PropertyKeyFrame> frames) {
            this.frames = frames;
        }

        public boolean hasKeyFrameAt(double time) {
            for (PropertyKeyFrame frame : frames) {
                if (Math.abs(frame.getTimeStamp() - time) < KEY_FRAME_TOLERANCE) {
                    return true;
                }
            }
            return false;
        }

        public int getCount() {
            return frames.size();
        }
    }
}
