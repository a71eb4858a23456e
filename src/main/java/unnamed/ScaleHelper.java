package unnamed;

import java.util.List;

/**
 * Snapping while a marker is dragged: an edge near another marker's edge or a clip join (within
 * {@link #SNAP_PX} pixels) sticks to it, until the finger has moved on by that much again.
 */
public class ScaleHelper {
    static final int SNAP_PX = 10;

    private final TimeAxisHost host;
    private float movedSinceSnap;
    private Double snapped;

    public ScaleHelper(TimeAxisHost host) {
        this.host = host;
    }

    public void resetSnap() {
        snapped = null;
        movedSinceSnap = 0;
    }

    public void applyDelta(float delta) {
        movedSinceSnap = delta;
    }

    /** The point within reach of {@code time} (ms), or {@code time} itself. */
    public double snapToPoints(float scale, double time, List<Double> points) {
        double reach = SNAP_PX * com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView.msPerPixel / (scale > 0 ? scale : 1f);
        if (snapped != null && Math.abs(movedSinceSnap) < SNAP_PX && Math.abs(time - snapped) < reach * 2) {
            return snapped;
        }
        Double best = null;
        for (Double point : points) {
            if (point != null && Math.abs(point - time) < reach && (best == null || Math.abs(point - time) < Math.abs(best - time))) {
                best = point;
            }
        }
        snapped = best;
        return best != null ? best : time;
    }

    public TimeAxisHost getHost() {
        return host;
    }
}
