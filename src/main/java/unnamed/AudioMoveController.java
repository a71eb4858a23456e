package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/**
 * Audio: while moving ("frozen" length) it may go anywhere; while its edges are stretched the end
 * can't pass what is left of its source after the trim start.
 */
public class AudioMoveController extends MoveController {
    private boolean freeze;

    public AudioMoveController(TimeLineData.TrackData data) {
        super(data);
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    @Override
    public double getMinTime() {
        if (freeze) {
            return 0;
        }
        return Math.max(0, data.getStart() - data.getOffset() / data.getRate());
    }

    @Override
    public double getMaxTime(double duration) {
        if (freeze || data.getMaxTrim() <= 0) {
            return duration;
        }
        double rest = (data.getMaxTrim() - data.getOffset()) / data.getRate();
        return Math.min(duration, data.getStart() + rest);
    }
}
