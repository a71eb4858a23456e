package unnamed;

import android.graphics.drawable.Drawable;

/** How an ad image is shown: its size (0 for as it is) and the drawables shown before it and on failure. */
public class ImageParams {
    public int width;
    public int height;
    public Drawable placeholderDrawable;
    public Drawable errorDrawable;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }
}
