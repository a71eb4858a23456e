/*
 * Turns a platform CaptioningManager caption style into a value object with final fields for
 * caption colors, edge settings and typeface. fromCaptionStyle checks the SDK level and routes to
 * one of two converters. The API 21 converter fills each unset attribute from DEFAULT_STYLE, while
 * the legacy one copies the fields directly and fixes the window color at zero.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager.CaptionStyle;

public final class CaptionStyleCompat {
    /**
     * Colors are Android ARGB ints. The value -1 is 0xFFFFFFFF (opaque white) for foreground and
     * edge, -16777216 is 0xFF000000 (opaque black) for background, and 0 is a fully transparent
     * window; the typeface is null.
     */
    public static final CaptionStyleCompat DEFAULT_STYLE = new CaptionStyleCompat(-1, -16777216, 0, CaptionStyle.EDGE_TYPE_NONE, -1, null);
    public final int backgroundColor;
    public final int edgeColor;
    public final int edgeType;
    public final int foregroundColor;
    public final Typeface typeface;
    public final int windowColor;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    @TargetApi(19)
    public static CaptionStyleCompat fromCaptionStyle(CaptionStyle captionStyle) {
        // Level 21 and above takes the per-attribute path, because the has*() checks on
        // CaptionStyle exist only from API 21.
        return (com.google.android.exoplayer2.util.Util.SDK_INT >= 21) ? fromApi21CaptionStyle(captionStyle) :fromLegacyCaptionStyle(captionStyle);
    }

    @TargetApi(19)
    public static CaptionStyleCompat fromLegacyCaptionStyle(CaptionStyle captionStyle) {
        return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor, 0, captionStyle.edgeType, captionStyle.edgeColor, captionStyle.getTypeface());
    }

    @TargetApi(21)
    public static CaptionStyleCompat fromApi21CaptionStyle(CaptionStyle api21CaptionStyle) {
        return new CaptionStyleCompat(
                api21CaptionStyle.hasForegroundColor() ? api21CaptionStyle.foregroundColor : DEFAULT_STYLE.foregroundColor,
                api21CaptionStyle.hasBackgroundColor() ? api21CaptionStyle.backgroundColor : DEFAULT_STYLE.backgroundColor,
                api21CaptionStyle.hasWindowColor() ? api21CaptionStyle.windowColor : DEFAULT_STYLE.windowColor,
                api21CaptionStyle.hasEdgeType() ? api21CaptionStyle.edgeType : DEFAULT_STYLE.edgeType,
                api21CaptionStyle.hasEdgeColor() ? api21CaptionStyle.edgeColor : DEFAULT_STYLE.edgeColor,
                api21CaptionStyle.getTypeface()
        );
    }
}
