/*
 * Base for push notification builders tied to one style number. Each subclass implements build,
 * and newBuilder gives it a compat builder after making sure the channel exists on Android O and
 * later.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** Builds the notification of one push style (PushMessageData.mStyle). */
public abstract class StyleHandler {
    private final int style;

    protected StyleHandler(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    /** The builder for the message, or null when this style cannot show it. */
    public abstract NotificationCompat.Builder build(Context context, PushMessageData pushData, String channel);

    protected NotificationCompat.Builder newBuilder(Context context, String channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channel) == null) {
                // The channel named "push" gets high importance and any other name gets default;
                // the id is also used as the visible name. The channel is created only when it is
                // missing, so one the system already has keeps its settings.
                int importance = "push".equals(channel) ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
                manager.createNotificationChannel(new NotificationChannel(channel, channel, importance));
            }
        }
        return new NotificationCompat.Builder(context, channel);
    }
}
