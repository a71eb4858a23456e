package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * Handles drawn over the selected marker (drag/stretch sliders). It follows its owner marker while
 * attached and reports the gestures to its drag listener.
 */
public abstract class MarkerDecor {
    private MarkerView owner;
    private DragCallback dragListener;

    /** The view drawn for the decor. */
    public abstract View getView();

    public View getDecorView() {
        return getView();
    }

    public MarkerView getOwner() {
        return owner;
    }

    public MarkerView getMarkerView() {
        return owner;
    }

    public DragCallback getDragListener() {
        return dragListener;
    }

    public void setOnDragListener(DragCallback listener) {
        this.dragListener = listener;
    }

    public void attach(MarkerView markerView) {
        if (owner != null && owner != markerView) {
            detach();
        }
        owner = markerView;
        markerView.setDecor(this);
        refresh();
    }

    public void detach() {
        View view = getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (owner != null && owner.getDecor() == this) {
            owner.setDecor(null);
        }
        owner = null;
    }

    /** Lays the decor out again over its owner's current bounds. */
    public void refresh() {
        View view = getView();
        if (view != null) {
            view.requestLayout();
        }
    }

    /**
     * Gestures on a decor. The decor reports them under its own names (move, stretch); the
     * timeline's managers handle them under theirs (drag, resize), and each decor name hands on to
     * the manager's.
     */
    public interface DragCallback {
        default void onDragPrepare(MarkerDecor decor) {
        }

        default void onDragBegin(MarkerDecor decor) {
        }

        default void onRelease(MarkerDecor decor) {
        }

        default void onClick(MarkerDecor decor) {
        }

        default void onMove(MarkerDecor decor, float x) {
        }

        default void onDragEnd(MarkerDecor decor, float x) {
        }

        default void onResizeStart(MarkerDecor decor, boolean toLeft) {
        }

        default void onResizeMove(MarkerDecor decor, boolean toLeft, float distance) {
        }

        default void onResizeEnd(MarkerDecor decor, boolean toLeft, float distance) {
        }

        default Transformer getTransformer() {
            return null;
        }

        default void onMoveStart(MarkerDecor decor) {
            onDragBegin(decor);
        }

        default void onDragRelease(MarkerDecor decor) {
            onRelease(decor);
        }

        default void onDragFinish(MarkerDecor decor) {
        }

        default void onDragCancel(MarkerDecor decor) {
            onRelease(decor);
        }

        default void onMoveEnd(MarkerDecor decor, float x) {
            onDragEnd(decor, x);
        }

        default void onStretchStart(MarkerDecor decor, boolean toLeft) {
            onResizeStart(decor, toLeft);
        }

        default void onStretch(MarkerDecor decor, boolean toLeft, float distance) {
            onResizeMove(decor, toLeft, distance);
        }

        default void onStretchEnd(MarkerDecor decor, boolean toLeft, float distance) {
            onResizeEnd(decor, toLeft, distance);
        }
    }
}
