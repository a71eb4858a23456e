/*
 * A layout notification that fills only push_body with the body. It overrides the parent's bind,
 * which also sets the title.
 */
package unnamed;

import android.widget.RemoteViews;

import com.velbeno.gifshow.push.core.R;
import com.velbeno.gifshow.push.core.model.PushMessageData;

/** A layout notification showing only the text. */
public class SummaryNoTitleStyleHandler extends SummaryStyleHandler {
    public SummaryNoTitleStyleHandler(int style, int layoutId) {
        super(style, layoutId);
    }

    @Override
    protected void bind(RemoteViews views, PushMessageData pushData) {
        views.setTextViewText(R.id.push_body, pushData.mBody);
    }
}
