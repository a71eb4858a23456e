package unnamed;

import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Various utility methods for handling Drawables
 */
public class DrawableUtils {

    /**
     * 拷贝 {@link Drawable#getBounds()}、changing configurations、{@link Drawable#getLevel()}、
     * 可见性和 {@link Drawable#getState()} 到新的 {@link Drawable} 中。
     *
     * <p>注意，我们没有拷贝 {@link Drawable#getCallback()} !
     */
    public static void copyDrawableState(Drawable to, Drawable from) {
        // Copying a drawable onto itself is skipped.
        if (from != null && to != null && to != from) {
            to.setBounds(from.getBounds());
            to.setChangingConfigurations(from.getChangingConfigurations());
            to.setLevel(from.getLevel());
            // Passing false for restart keeps an animated drawable from restarting when only its
            // visibility is copied.
            to.setVisible(from.isVisible(), false);
            to.setState(from.getState());
        }
    }

    /**
     * Applies the given {@link ti} to the drawable when both are present.
     */
    public static void bindDrawable(Drawable drawable, ti anchorDrawable) {
        if (drawable == null || anchorDrawable == null) {
            return;
        }
        anchorDrawable.a(drawable);
    }

    /**
     * Sets the drawable's callback and, if the drawable is a {@link gj}, hands it the given
     * {@link hj}.
     */
    public static void attachCallback(Drawable drawable, Drawable.Callback callback,
                                      hj lifecycleAware) {
        if (drawable == null) {
            return;
        }

        drawable.setCallback(callback);

        if (drawable instanceof gj) {
            final gj container = (gj) drawable;
            container.a(lifecycleAware);
        }
    }

    /**
     * Takes a full ARGB color and reads only bits 24–31. For example, 0x80FF0000 gives 0x80 = 128,
     * which is TRANSLUCENT.
     */
    public static int alphaToFlag(int alpha) {
        // Only a fully opaque or fully transparent color counts; any other alpha is translucent.
        final int transparentAlpha = 0;
        final int opaqueAlpha = 255;
        switch (alpha >>> 24) {
            case opaqueAlpha:
                return PixelFormat.OPAQUE;
            case transparentAlpha:
                return PixelFormat.TRANSPARENT;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Scales the alpha byte of the ARGB color input by alpha/255 and keeps RGB unchanged. Expects
     * alpha in 0..255. For example, source alpha 255 with alpha 128 gives 255 * 129 >> 8 = 128.
     */
    public static int applyAlpha(int input, int alpha) {
        final int transparentAlpha = 0;
        final int opaqueAlpha = 255;
        if (alpha == opaqueAlpha) {
            return input;
        } else if (alpha == transparentAlpha) {
            return input & 0xffffff;
        } else {
            // Use target_alpha * source_alpha / 255.  Need to shift things down
            // to proper alpha, respecting rules about how 0 and 255 are represented
            // (only 0 is fully transparent, only 255 is fully opaque).  Uses a fast
            // approximation of dividing by 255.
            return (input & 0xffffff) | (((input >>> 24) * (alpha + (alpha >> 7))) >> 8) << 24;
        }
    }
}
