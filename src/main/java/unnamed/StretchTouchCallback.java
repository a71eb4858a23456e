/*
 * Turns each touch gesture into calls to overridable hooks. On down it records the raw position
 * and starts a drag only if canStart and then onTouchStart agree. While dragging, each move
 * reports offsets and then runs edge scrolling. Up or cancel always calls onTouchRelease, but
 * onTouchFinish runs only after a drag. The down, move, up and cancel actions are consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * What a decor slider does with a drag. It is the slider's touch listener: the offsets it reports
 * to {@link #onTouchMove} are measured from where the finger went down.
 */
public abstract class StretchTouchCallback implements View.OnTouchListener {
    private float downX;
    private float downY;
    private boolean dragging;

    public boolean canStart() {
        return true;
    }

    public boolean onTouchStart() {
        return true;
    }

    public void onTouchMove(float dx, float dy) {
    }

    public void onAutoScrollMove(float dx, float dy) {
    }

    public int getScrollDistance() {
        return 0;
    }

    public boolean handleEdgeScroll(MotionEvent motionEvent, boolean moving) {
        return false;
    }

    public void onTouchRelease() {
    }

    public void onTouchFinish() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // onTouchStart is not called when canStart returns false.
                dragging = canStart() && onTouchStart();
                if (dragging && v.getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture during the drag.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Raw screen coordinates keep the offsets right even when the view itself
                    // moves.
                    onTouchMove(event.getRawX() - downX, event.getRawY() - downY);
                    handleEdgeScroll(event, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This runs even when no drag started.
                onTouchRelease();
                if (dragging) {
                    handleEdgeScroll(event, false);
                    onTouchFinish();
                }
                dragging = false;
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                // Other actions, such as a second finger going down, are not consumed.
                return false;
        }
    }
}
