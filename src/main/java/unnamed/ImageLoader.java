package unnamed;

import android.content.Context;

/**
 * Entry point for loading images: each call starts a new request for the context.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static ImageRequest.Builder with(Context context) {
        return new ImageRequest.Builder(context);
    }

    public static ImageRequest.Builder newBuilder(Context context) {
        return with(context);
    }

    public static ImageRequest.Builder newRequest(Context context) {
        return with(context);
    }

    public static ImageRequest.Builder request(Context context) {
        return with(context);
    }
}
