/*
 * Collects a Glide load through chained setters and runs it at the end with into or load. The
 * setters only store fields, and many aliases write the same field; nothing reaches Glide until
 * into(ImageView) or load(Callback). Each of those two calls options() at that moment to turn the
 * fields into RequestOptions. into loads a Drawable into the view and retries failed loads, while
 * load asks for a Bitmap through a CustomTarget and reports to a Callback. A Builder can be reused
 * after reset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * An image request through Glide: a source (url, path, uri, resource or bitmap), display options,
 * and a target (an ImageView or a {@link Callback}).
 */
public interface ImageRequestBuilder {

    /**
     * Told the outcome of a load into a callback. Every method has a default, so an implementation
     * overrides only the ones it needs.
     */
    interface Callback {
        /**
         * Bitmap results reach onBitmap through this default, so overriding either method works.
         * If both are overridden, onBitmap runs only when onBitmapLoaded calls it.
         */
        default void onBitmapLoaded(Bitmap bitmap) {
            onBitmap(bitmap);
        }

        default void onBitmap(Bitmap bitmap) {
        }

        /**
         * Builder.load never calls this, because it asks Glide for bitmaps only.
         */
        default void onDrawableLoaded(Drawable drawable) {
            onDrawable(drawable);
        }

        default void onDrawable(Drawable drawable) {
        }

        default void onLoadFailed(Drawable errorDrawable) {
        }
    }

    /** Shape 1 shows the image as a circle. */
    int SHAPE_CIRCLE = 1;
    /** Scale modes: 1 center crop, 2 fit center, 3 center inside. */
    int MODE_CENTER_CROP = 1;
    int MODE_FIT_CENTER = 2;
    int MODE_CENTER_INSIDE = 3;

    class Builder {
        private final Context context;
        /**
         * Kept as given. Glide picks a loader by the object's type: String, File, Uri, Integer
         * resource id or Bitmap.
         */
        private Object source;
        private int placeholderRes;
        private int placeholderColorRes;
        private int errorRes;
        private int fallbackRes;
        private int shape;
        private int radiusDp;
        /**
         * 0 adds no scale option, so into(ImageView) falls back to what Glide derives from the
         * view's scale type.
         */
        private int mode;
        private int width;
        private int height;
        private int retryCount;
        /**
         * null leaves Glide's default decode format.
         */
        private Bitmap.Config config;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Keeps the context and returns every other field to its value after construction, so no
         * setting carries into the next request.
         */
        public Builder reset() {
            source = null;
            placeholderRes = 0;
            placeholderColorRes = 0;
            errorRes = 0;
            fallbackRes = 0;
            shape = 0;
            radiusDp = 0;
            mode = 0;
            width = 0;
            height = 0;
            retryCount = 0;
            config = null;
            return this;
        }

        public Builder setSource(Object source) {
            this.source = source;
            return this;
        }

        public Builder load(String source) {
            return setSource(source);
        }

        public Builder load(Uri source) {
            return setSource(source);
        }

        public Builder url(String url) {
            return setSource(url);
        }

        public Builder setUrl(String url) {
            return setSource(url);
        }

        public Builder setPath(String path) {
            // A path becomes a File so Glide reads it as a local file; null stays null.
            return setSource(path == null ? null : new File(path));
        }

        public Builder uri(Uri uri) {
            return setSource(uri);
        }

        public Builder bitmap(Bitmap bitmap) {
            return setSource(bitmap);
        }

        public Builder loadResource(int resId) {
            // The int is boxed to an Integer, which Glide treats as a resource id.
            return setSource(resId);
        }

        public Builder placeholder(int resId) {
            placeholderRes = resId;
            return this;
        }

        public Builder setPlaceholder(int resId) {
            return placeholder(resId);
        }

        public Builder setPlaceholderColor(int colorRes) {
            placeholderColorRes = colorRes;
            return this;
        }

        public Builder error(int resId) {
            errorRes = resId;
            return this;
        }

        public Builder setFallback(int resId) {
            fallbackRes = resId;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        /** Rounds the corners by this many dp. */
        public Builder radius(int dp) {
            radiusDp = dp;
            return this;
        }

        public Builder setRoundCorner(int dp) {
            return radius(dp);
        }

        public Builder round(int dp) {
            return radius(dp);
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setScaleMode(int mode) {
            return setMode(mode);
        }

        public Builder setDisplayType(int mode) {
            return setMode(mode);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder resize(int width, int height) {
            return setSize(width, height);
        }

        public Builder config(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        public Builder setRetryCount(int count) {
            retryCount = count;
            return this;
        }

        private RequestOptions options() {
            RequestOptions options = new RequestOptions();
            // A placeholder resource takes precedence, and the color is used only when none is
            // set. The color resource is resolved against the context when options() runs.
            if (placeholderRes != 0) {
                options = options.placeholder(placeholderRes);
            } else if (placeholderColorRes != 0) {
                options = options.placeholder(new ColorDrawable(ContextCompat.getColor(context, placeholderColorRes)));
            }
            if (errorRes != 0) {
                options = options.error(errorRes);
            }
            if (fallbackRes != 0) {
                options = options.fallback(fallbackRes);
            }
            // At most one scale option is applied; any other mode value adds none.
            if (mode == MODE_CENTER_CROP) {
                options = options.centerCrop();
            } else if (mode == MODE_FIT_CENTER) {
                options = options.fitCenter();
            } else if (mode == MODE_CENTER_INSIDE) {
                options = options.centerInside();
            }
            // Circle crop takes precedence over a radius. The radius is converted from dp to
            // pixels here: 8 dp on a screen with density 3 gives 24 px.
            if (shape == SHAPE_CIRCLE) {
                options = options.circleCrop();
            } else if (radiusDp > 0) {
                float density = context.getResources().getDisplayMetrics().density;
                options = options.transform(new RoundedCornersTransform(Math.round(radiusDp * density)));
            }
            // Override needs both sides to be positive. For example, setSize(200, 0) leaves Glide
            // to size the image from the target.
            if (width > 0 && height > 0) {
                options = options.override(width, height);
            }
            if (config != null) {
                // Only RGB_565 maps to its own format; any other config, such as ALPHA_8, asks for
                // ARGB_8888.
                options = options.format(config == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
            }
            return options;
        }

        /** Shows the image in the view; a failed load is tried again up to the retry count. */
        public void into(ImageView view) {
            if (view == null) {
                return;
            }
            // A one-element array lets the listener count down, and every retry of this call
            // shares it.
            final int[] retriesLeft = {retryCount};
            // Source and options are captured now, so a reset or setter called after into() does
            // not change later retries.
            final Object requested = source;
            final RequestOptions options = options();
            RequestListener<Drawable> retry = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide show the error drawable. With retryCount 2, the
                    // load runs at most three times.
                    if (retriesLeft[0] <= 0) {
                        return false;
                    }
                    retriesLeft[0]--;
                    RequestListener<Drawable> self = this;
                    // The new load is posted to the main thread and reuses this listener, so the
                    // same count keeps falling.
                    new Handler(Looper.getMainLooper()).post(() ->
                            Glide.with(context).load(requested).apply(options).listener(self).into(view));
                    // Returning true tells Glide the failure is handled, so the error drawable is
                    // not set while a retry is pending.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide set the drawable on the view as usual.
                    return false;
                }
            };
            Glide.with(context).load(requested).apply(options).listener(retry).into(view);
        }

        /**
         * Starts the load at once, exactly as into does.
         */
        public void setTarget(ImageView view) {
            into(view);
        }

        /** Loads the image as a bitmap and hands it to the callback. */
        public void load(Callback callback) {
            // Unlike into, this path makes a single attempt with no retries.
            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(source).apply(options());
            // A side of 0 or less asks for the original size on that axis. For example,
            // setSize(300, 0) asks for a width of 300 and the original height, and applies no
            // override.
            int targetWidth = width > 0 ? width : Target.SIZE_ORIGINAL;
            int targetHeight = height > 0 ? height : Target.SIZE_ORIGINAL;
            request.into(new CustomTarget<Bitmap>(targetWidth, targetHeight) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // With a null callback the load still runs, but the result is dropped.
                    if (callback != null) {
                        callback.onBitmapLoaded(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (callback != null) {
                        callback.onLoadFailed(errorDrawable);
                    }
                }

                // Left empty because this target keeps no reference to the bitmap, so there is
                // nothing to drop when Glide clears it.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }

        /**
         * Starts the load immediately instead of storing the callback.
         */
        public void setCallback(Callback callback) {
            load(callback);
        }
    }
}
