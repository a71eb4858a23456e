/*
 * Builds a push notification on the given channel whose expanded view shows the message title and
 * its whole body; no field of the message is checked first.
 */
package unnamed;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** A notification whose whole text shows when expanded. */
public class BigTextStyleHandler extends StyleHandler {
    public BigTextStyleHandler() {
        super(1);
    }

    @Override
    public NotificationCompat.Builder build(Context context, PushMessageData pushData, String channel) {
        return newBuilder(context, channel)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(pushData.mTitle).bigText(pushData.mBody));
    }
}
