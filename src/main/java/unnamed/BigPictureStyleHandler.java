/*
 * Builds a push notification whose expanded view is the message's picture, with its body as the
 * summary. build loads the picture through the configured agent. It returns null when there is no
 * picture, no config or agent, a failed load or a null bitmap, so the caller gets no builder for
 * this style.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velbeno.gifshow.push.core.model.PushMessageData;

/** A notification with the message's big picture; without a picture it cannot be shown this way. */
public class BigPictureStyleHandler extends StyleHandler {
    public BigPictureStyleHandler() {
        super(2);
    }

    @Override
    public NotificationCompat.Builder build(Context context, PushMessageData pushData, String channel) {
        PushConfig config = AppContextHolder.config;
        if (TextUtils.isEmpty(pushData.mBigPicture) || config == null || config.getAgent() == null) {
            return null;
        }
        Bitmap picture;
        try {
            picture = config.getAgent().loadBitmap(pushData.mBigPicture);
        } catch (Exception e) {
            // A load failure is logged and then handled like a missing picture.
            ExceptionLogger.log(e);
            return null;
        }
        if (picture == null) {
            return null;
        }
        return newBuilder(context, channel)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(pushData.mBody));
    }
}
