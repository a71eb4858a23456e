package unnamed;

import android.graphics.Bitmap;

/** Told how an ad image load ended. */
public interface ImageCallback {
    void onLoaded(Bitmap bitmap);

    void onFailed();
}
