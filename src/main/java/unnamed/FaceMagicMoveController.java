/*
 * Works out how far the dragged face magic's range may move, given every face magic on the
 * timeline. getMinTime returns the latest end among the others that end at or before its start,
 * and never goes below 0. getMaxTime returns the earliest start among the others that start at or
 * after its end, capped at duration.
 */
package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import java.util.List;

/** Face magic effects don't overlap: one may move only within the gap between its neighbours. */
public class FaceMagicMoveController extends MoveController {
    private final List<TimeLineData.FaceMagicData> all;

    public FaceMagicMoveController(List<TimeLineData.FaceMagicData> all, TimeLineData.TrackData data) {
        super(data);
        this.all = all;
    }

    @Override
    public double getMinTime() {
        double min = 0;
        for (TimeLineData.FaceMagicData other : all) {
            // Each range is compared by reference, so the dragged range itself is skipped. For
            // example, with others [0,2] and [5,8] and data [3,4], min is 2 and max is 5.
            if (other != data && other.getEnd() <= data.getStart()) {
                min = Math.max(min, other.getEnd());
            }
        }
        return min;
    }

    @Override
    public double getMaxTime(double duration) {
        double max = duration;
        for (TimeLineData.FaceMagicData other : all) {
            if (other != data && other.getStart() >= data.getEnd()) {
                max = Math.min(max, other.getStart());
            }
        }
        return max;
    }
}
