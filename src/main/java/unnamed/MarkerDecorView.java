/*
 * The content view is built lazily and reused, and attach moves it into the marker's parent before
 * the base attach runs. StretchListener remembers the last side and distance of a gesture, so the
 * finish events, which carry neither, can still report them to the drag listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * A decor drawn as a view beside its marker, in the marker's parent. Its sliders report through
 * {@link #getStretchListener()}, which hands each gesture on to the decor's drag listener.
 */
public abstract class MarkerDecorView extends MarkerDecor {
    private final Context context;
    private View contentView;
    private final StretchListener stretchListener = new StretchListener();

    public MarkerDecorView(@NonNull Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract View createContentView(@NonNull Context context);

    /** Lays the content view over the marker's current bounds. */
    public abstract void updateBounds();

    @Override
    public View getView() {
        // Built on first use with the stored context and then cached, so createContentView runs
        // once per decor.
        if (contentView == null) {
            contentView = createContentView(context);
        }
        return contentView;
    }

    @Override
    public void attach(MarkerView markerView) {
        View view = getView();
        // Moves the view only when the marker has a ViewGroup parent other than the view's; the
        // old parent is left first, because a view that still has a parent cannot be added to
        // another.
        if (markerView.getParent() instanceof ViewGroup && view.getParent() != markerView.getParent()) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ((ViewGroup) markerView.getParent()).addView(view);
        }
        super.attach(markerView);
    }

    @Override
    public void refresh() {
        // Before attach, or after detach clears the owner, there are no bounds to follow, so
        // updateBounds is skipped.
        if (getMarkerView() != null) {
            updateBounds();
        }
    }

    public StretchListener getStretchListener() {
        return stretchListener;
    }

    /** Scrolls the axis while a slider is held at its edge; none by default. */
    public interface EdgeScroller {
        int getScrollDistance();

        boolean handleEdgeScroll(MarkerDecor decor, boolean moving, float rawX, float rawY);
    }

    /** The slider gestures, handed on to the decor's {@link MarkerDecor.DragCallback}. */
    public class StretchListener {
        /**
         * Side and distance of the latest stretch or move, replayed by the finish callbacks.
         */
        private boolean lastLeft;
        private float lastDistance;

        public EdgeScroller getEdgeScroller() {
            return null;
        }

        public void onStretchStart(MarkerDecor decor, boolean isLeft) {
            lastLeft = isLeft;
            // Reset so that a finish with no movement reports distance 0.
            lastDistance = 0;
            if (getDragListener() != null) {
                getDragListener().onStretchStart(decor, isLeft);
            }
        }

        /**
         * The distance is stored as given, replacing the last one, not added to it.
         */
        public void onStretchByTouch(MarkerDecor decor, boolean isLeft, float distance) {
            lastLeft = isLeft;
            lastDistance = distance;
            if (getDragListener() != null) {
                getDragListener().onStretch(decor, isLeft, distance);
            }
        }

        public void onStretchByScroll(MarkerDecor decor, boolean isLeft, float distance) {
            // Scroll-driven stretches are reported exactly like touch ones.
            onStretchByTouch(decor, isLeft, distance);
        }

        /**
         * Example: start on the left, touch 12, touch 30, then finish reports left with 30, the
         * last value, not 42.
         */
        public void onStretchFinish(MarkerDecor decor) {
            if (getDragListener() != null) {
                getDragListener().onStretchEnd(decor, lastLeft, lastDistance);
            }
        }

        public void onMoveStart(MarkerDecor decor) {
            // Clears only the distance; lastLeft keeps the previous stretch side, which move
            // events never read.
            lastDistance = 0;
            if (getDragListener() != null) {
                getDragListener().onMoveStart(decor);
            }
        }

        public void onMoveByTouch(MarkerDecor decor, float distance) {
            lastDistance = distance;
            if (getDragListener() != null) {
                getDragListener().onMove(decor, distance);
            }
        }

        public void onMoveByScroll(MarkerDecor decor, float distance) {
            onMoveByTouch(decor, distance);
        }

        public void onMoveFinish(MarkerDecor decor) {
            if (getDragListener() != null) {
                getDragListener().onMoveEnd(decor, lastDistance);
            }
        }
    }
}
