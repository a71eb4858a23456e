package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Passes a slider's touches on to its {@link StretchTouchCallback}. */
public class DelegateTouchListener implements View.OnTouchListener {
    private final StretchTouchCallback callback;

    public DelegateTouchListener(StretchTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return callback.onTouch(v, event);
    }
}
