package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

/** What the push code asks of the app: who is signed in, how a push link opens, its icons. */
public interface PushAgent {
    Bitmap loadBitmap(String url);

    Intent createPushIntent(String uri);

    boolean isLoggedIn();

    String getUserId();

    int getLargeIcon();

    int getLargeIconFallback();

    int getSmallIcon();
}
