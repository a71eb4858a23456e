/*
 * setBounds and place write a view's left margin and width, and getBounds reads them back into a
 * Rect, falling back to the laid-out position. setOffset shifts a view by margin or by
 * translation, and align hands off to the decor's refresh.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.widget.customView.axis.refactor.AudioMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * Places views on the axis by their margin layout params: a view's left edge is its left margin,
 * its extent its width.
 */
public final class MarkerPositioner {
    private MarkerPositioner() {
    }

    public static void setBounds(MarkerView markerView, int left, int width) {
        place(markerView, left, width);
    }

    public static void setBounds(MarkerDecor decor, Rect rect) {
        place(decor.getView(), rect.left, rect.width());
    }

    public static void place(View view, int left, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            // Views without margin params get fresh ones that wrap their content in height; other
            // fields of the old params are dropped.
            params = new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        marginParams.leftMargin = left;
        // Negative widths become 0, since negative values mean MATCH_PARENT or WRAP_CONTENT.
        marginParams.width = Math.max(width, 0);
        view.setLayoutParams(marginParams);
    }

    public static void getBounds(MarkerView markerView, Rect rect) {
        ViewGroup.LayoutParams params = markerView.getLayoutParams();
        int left = params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).leftMargin : markerView.getLeft();
        // A negative width is no size, so the measured width is used. Example: margin 40, width
        // -2, measured 120 gives left 40, right 160.
        int width = params != null && params.width >= 0 ? params.width : markerView.getWidth();
        rect.set(left, markerView.getTop(), left + width, markerView.getTop() + markerView.getHeight());
    }

    public static void setOffset(View view, int offset) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = offset;
            view.setLayoutParams(params);
        } else {
            // Without margin params the offset becomes a translation, which moves the drawing but
            // not the layout.
            view.setTranslationX(offset);
        }
    }

    /** Lays the selected audio marker's decor over the marker's current bounds. */
    public static void align(AudioMarkerView markerView) {
        MarkerDecor decor = markerView.getDecor();
        if (decor != null) {
            decor.refresh();
        }
    }
}
