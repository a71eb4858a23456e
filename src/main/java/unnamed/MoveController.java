package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/**
 * Where a dragged marker may go: its earliest start and latest end on the timeline (ms). By
 * default anywhere in the timeline.
 */
public class MoveController {
    protected final TimeLineData.TrackData data;

    public MoveController(TimeLineData.TrackData data) {
        this.data = data;
    }

    public double getMinTime() {
        return 0;
    }

    public double getMaxTime(double duration) {
        return duration;
    }
}
