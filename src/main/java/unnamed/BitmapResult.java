/*
 * Carries the outcome of one image load. It pairs the request with the decoded bitmap, an optional
 * exception and a cache flag; every field is public and mutable, so the getters return whatever
 * was last assigned.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class BitmapResult {
    public boolean fromCache;
    public ImageRequest request;
    public Bitmap bitmap;
    @Nullable
    public Exception error;

    public BitmapResult(ImageRequest request, @Nullable Exception error, boolean fromCache, Bitmap bitmap) {
        this.request = request;
        this.error = error;
        this.bitmap = bitmap;
        this.fromCache = fromCache;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Nullable
    public Exception getError() {
        return this.error;
    }

    public ImageRequest getRequest() {
        return this.request;
    }

    public boolean isFromCache() {
        return this.fromCache;
    }
}
