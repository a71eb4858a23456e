/*
 * Inflates the given layout, tints its move slider, and turns touches on the three sliders into
 * calls on the stretch listener from MarkerDecorView. Each drag reports a start, then moves with
 * the x offset only (dy is ignored), then a finish. updateBounds moves this decor to the bounds
 * that MarkerPositioner gives for the marker view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zone.max.R;

/**
 * The decor of a selected tag marker: a move slider over the body and a stretch slider on each
 * edge, drawn in the marker's theme colour.
 */
public class DraggableMarker extends MarkerDecorView {
    /**
     * Colour resource for the move slider; 0 leaves the layout's own background.
     */
    private final int colorRes;
    private final int layoutRes;
    private final android.graphics.Rect bounds = new android.graphics.Rect();
    /**
     * Changed only through setDragging; the touch handling in this class does not update it.
     */
    private boolean dragging;

    public DraggableMarker(@NonNull Context context, int colorRes, int layoutRes) {
        super(context);
        this.colorRes = colorRes;
        this.layoutRes = layoutRes;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public View createContentView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false); // keeps the layout's own height
        View moveSlider = view.findViewById(R.id.move_slider);
        View leftSlider = view.findViewById(R.id.slide_left);
        View rightSlider = view.findViewById(R.id.slide_right);
        // Each slider is optional; a layout without one just gets no touch handling for it.
        if (moveSlider != null) {
            if (colorRes != 0) {
                moveSlider.setBackgroundResource(colorRes);
            }
            moveSlider.setOnTouchListener(new DelegateTouchListener(new StretchTouchCallback() {
                @Override
                public boolean onTouchStart() {
                    getStretchListener().onMoveStart(DraggableMarker.this);
                    return true;
                }

                @Override
                public void onTouchMove(float dx, float dy) {
                    getStretchListener().onMoveByTouch(DraggableMarker.this, dx);
                }

                @Override
                public void onTouchFinish() {
                    getStretchListener().onMoveFinish(DraggableMarker.this);
                }
            }));
        }
        if (leftSlider != null) {
            // The left and right sliders share one callback, told apart by isLeft, which start and
            // move receive but finish does not.
            leftSlider.setOnTouchListener(new DelegateTouchListener(sliderCallback(true)));
        }
        if (rightSlider != null) {
            rightSlider.setOnTouchListener(new DelegateTouchListener(sliderCallback(false)));
        }
        return view;
    }

    private StretchTouchCallback sliderCallback(boolean isLeft) {
        return new StretchTouchCallback() {
            @Override
            public boolean onTouchStart() {
                getStretchListener().onStretchStart(DraggableMarker.this, isLeft);
                return true;
            }

            @Override
            public void onTouchMove(float dx, float dy) {
                getStretchListener().onStretchByTouch(DraggableMarker.this, isLeft, dx);
            }

            @Override
            public void onTouchFinish() {
                getStretchListener().onStretchFinish(DraggableMarker.this);
            }
        };
    }

    @Override
    public void updateBounds() {
        // The one bounds Rect is reused on every call, passed first to getBounds and then to
        // setBounds.
        MarkerPositioner.getBounds(getMarkerView(), bounds);
        MarkerPositioner.setBounds(this, bounds);
    }
}
