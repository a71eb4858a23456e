package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Touches on markers of one class (the music bars): a tap that didn't move counts as a click and
 * goes to the click listener; moves are left to the axis' scrolling.
 */
public class TouchHandler implements View.OnTouchListener {
    private final ViewGroup root;
    private final View.OnClickListener clickListener;
    private final Class<?> markerClass;
    private float downX;
    private float downY;

    public TouchHandler(ViewGroup root, View.OnClickListener clickListener, Class<?> markerClass) {
        this.root = root;
        this.clickListener = clickListener;
        this.markerClass = markerClass;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!markerClass.isInstance(v)) {
            return false;
        }
        int slop = ViewConfiguration.get(root.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                    clickListener.onClick(v);
                }
                return true;
            default:
                return true;
        }
    }
}
