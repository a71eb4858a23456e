/*
 * Routes each click that the debouncing base class lets through to handleClick, which by default
 * calls the empty onSingleClick.
 */
package unnamed;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

public abstract class ClickListener extends DebouncingOnClickListener {
    @Override
    public void doClick(View v) {
        handleClick(v);
    }

    public void handleClick(View v) {
        onSingleClick(v);
    }

    public void onSingleClick(View v) {
    }
}
