package unnamed;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * Keeps the markers of the tag row in their container: stacking order, scale and whether two of
 * them share time on the axis.
 */
public class MarkerLayoutHelper {
    private final TimeAxisHost host;
    private ViewGroup container;
    private float scale = 1f;
    private final Rect first = new Rect();
    private final Rect second = new Rect();

    public MarkerLayoutHelper(TimeAxisHost host) {
        this.host = host;
    }

    public void attach(ViewGroup container) {
        this.container = container;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** Puts the marker at its data's start after it moved. */
    public void refreshPosition(MarkerView markerView) {
        if (markerView.getData() == null) {
            return;
        }
        MarkerPositioner.getBounds(markerView, first);
        int left = host.timeToPx(markerView.getData().getStart());
        MarkerPositioner.setBounds(markerView, left, first.width());
    }

    /** Brings the selected marker above the others of its row. */
    public void updateLayout(MarkerView markerView) {
        if (container != null && markerView.getParent() == container && host.isMarkerSelected(markerView)) {
            container.bringChildToFront(markerView);
        }
    }

    /** Whether the two markers cover some of the same time. */
    public boolean overlaps(MarkerView a, MarkerView b) {
        if (a == null || b == null) {
            return false;
        }
        MarkerPositioner.getBounds(a, first);
        MarkerPositioner.getBounds(b, second);
        return first.left < second.right && second.left < first.right;
    }
}
