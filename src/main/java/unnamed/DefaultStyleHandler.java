/*
 * Returns StyleHandler's builder for the channel unchanged; this handler reads nothing from the
 * push data.
 */
package unnamed;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** A plain notification: title and text. */
public class DefaultStyleHandler extends StyleHandler {
    public DefaultStyleHandler() {
        super(0);
    }

    @Override
    public NotificationCompat.Builder build(Context context, PushMessageData pushData, String channel) {
        return newBuilder(context, channel);
    }
}
