package unnamed;

import android.content.Context;

/**
 * An image request. Its {@link Builder} is the one {@link ImageRequestBuilder.Builder}, under the
 * name some callers use.
 */
public class ImageRequest {

    public static class Builder extends ImageRequestBuilder.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
