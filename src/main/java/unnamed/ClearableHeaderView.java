/*
 * Builds the header as a frame holding one text button with the "none" label, pinned to the start
 * edge and centred vertically. A click listener given to the view is both kept and attached to
 * that button, so the getter returns what the button runs.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zone.max.R;

/** The header row of a text pick view; its "none" button takes the panel's resource off the text. */
public class ClearableHeaderView extends FrameLayout {
    private final TextView clearBtn;
    private View.OnClickListener clearBtnClickListener;

    public ClearableHeaderView(Context context) {
        super(context);
        clearBtn = new TextView(context);
        clearBtn.setText(R.string.transfer_none);
        clearBtn.setGravity(Gravity.CENTER);
        addView(clearBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public TextView getClearBtn() {
        return clearBtn;
    }

    public View.OnClickListener getClearBtnClickListener() {
        return clearBtnClickListener;
    }

    /**
     * A null listener takes the handler off the button.
     */
    public void setClearBtnClickListener(View.OnClickListener listener) {
        clearBtnClickListener = listener;
        clearBtn.setOnClickListener(listener);
    }
}
