/*
 * Builds a notification whose content is RemoteViews inflated from the given layout. bind fills
 * the views, and subclasses override bind to change which views get text.
 */
package unnamed;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.velbeno.gifshow.push.core.R;
import com.velbeno.gifshow.push.core.model.PushMessageData;

/** A notification drawn from a layout holding the title and the text. */
public class SummaryStyleHandler extends StyleHandler {
    private final int layoutId;

    public SummaryStyleHandler(int style, int layoutId) {
        super(style);
        this.layoutId = layoutId;
    }

    @Override
    public NotificationCompat.Builder build(Context context, PushMessageData pushData, String channel) {
        // The layout must hold the views that bind writes: push_title and push_body here.
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        bind(views, pushData);
        // DecoratedCustomViewStyle keeps the system header and actions around the custom content.
        return newBuilder(context, channel)
                .setCustomContentView(views)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
    }

    protected void bind(RemoteViews views, PushMessageData pushData) {
        views.setTextViewText(R.id.push_title, pushData.mTitle);
        views.setTextViewText(R.id.push_body, pushData.mBody);
    }
}
