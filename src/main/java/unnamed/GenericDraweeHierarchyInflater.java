/*
 * Fills a GenericDraweeHierarchyBuilder from XML layout attributes. inflateBuilder creates the
 * builder inside an optional trace section and delegates to applyAttributes. applyAttributes sets
 * the plain attributes directly and accumulates rounding attributes into one lazily created
 * RoundingParams. It holds back the auto-rotate interval and corner radius until every attribute
 * has been read. Helpers turn resource ids into drawables and enum integers into scale types.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.R;
import com.facebook.drawee.generic.RoundingParams;

public class GenericDraweeHierarchyInflater {
    /**
     * endSection is called under the same tracing check as beginSection, so sections stay balanced
     * unless applyAttributes throws.
     */
    public static GenericDraweeHierarchyBuilder inflateBuilder(Context context, AttributeSet attrs) {
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("GenericDraweeHierarchyBuilder#inflateBuilder");
        }
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchyInflater.applyAttributes(builder, context, attrs);
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
        return builder;
    }

    /**
     * Every corner flag defaults to true, so a radius with no corner attributes rounds all four
     * corners. The rotation period and radius default to 0, which disables both later steps.
     */
    public static GenericDraweeHierarchyBuilder applyAttributes(GenericDraweeHierarchyBuilder builder, Context context, AttributeSet attrs) {
        boolean roundTopLeft = true;
        boolean roundTopRight = true;
        boolean roundBottomLeft = true;
        boolean roundBottomRight = true;
        boolean roundTopStart = true;
        boolean roundTopEnd = true;
        boolean roundBottomStart = true;
        boolean roundBottomEnd = true;
        int rotationPeriod = 0;
        int roundedCornerRadius = 0;
        // With null attrs the loop is skipped and both post-loop steps stay disabled, so the
        // builder is returned unchanged.
        if (attrs != null) {
            TypedArray gdhAttrs = context.obtainStyledAttributes(attrs, R.styleable.GenericDraweeHierarchy);
            // The TypedArray is recycled in finally, so it is released even if a lookup such as
            // getScaleType throws.
            try {
                int numAttrs = gdhAttrs.getIndexCount();
                // getIndexCount and getIndex visit only attributes actually set in the XML, in the
                // array's order, not in the order of these checks.
                for (int i = 0; i < numAttrs; ++i) {
                    int attrId = gdhAttrs.getIndex(i);
                    if (attrId == R.styleable.GenericDraweeHierarchy_actualImageScaleType) {
                        builder.setActualImageScaleType(GenericDraweeHierarchyInflater.getScaleType(gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_placeholderImage) {
                        builder.setPlaceholderImage(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_pressedStateOverlayImage) {
                        builder.setPressedStateOverlay(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_progressBarImage) {
                        builder.setProgressBarImage(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_fadeDuration) {
                        builder.setFadeDuration(gdhAttrs.getInt(attrId, 0));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_viewAspectRatio) {
                        builder.setDesiredAspectRatio(gdhAttrs.getFloat(attrId, 0.0f));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_placeholderImageScaleType) {
                        builder.setPlaceholderImageScaleType(GenericDraweeHierarchyInflater.getScaleType(gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_retryImage) {
                        builder.setRetryImage(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_retryImageScaleType) {
                        builder.setRetryImageScaleType(GenericDraweeHierarchyInflater.getScaleType(gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_failureImage) {
                        builder.setFailureImage(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));

                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_failureImageScaleType) {
                        builder.setFailureImageScaleType(GenericDraweeHierarchyInflater.getScaleType(gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_progressBarImageScaleType) {
                        builder.setProgressBarImageScaleType(GenericDraweeHierarchyInflater.getScaleType(gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_progressBarAutoRotateInterval) {
                        // The period is only stored here. The progress bar image may come later in
                        // the loop, so wrapping happens after the loop ends.
                        rotationPeriod = gdhAttrs.getInteger(attrId, rotationPeriod);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_backgroundImage) {
                        builder.setBackground(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_overlayImage) {
                        builder.setOverlay(GenericDraweeHierarchyInflater.getDrawable2(context, gdhAttrs, attrId));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundAsCircle) {
                        GenericDraweeHierarchyInflater.getOrCreateRoundingParams(builder).setRoundAsCircle(gdhAttrs.getBoolean(attrId, false));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundedCornerRadius) {
                        // The radius is applied after the loop because the corner flags it depends
                        // on may still arrive in later iterations.
                        roundedCornerRadius = gdhAttrs.getDimensionPixelSize(attrId, roundedCornerRadius);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundTopLeft) {
                        // Each corner flag is stored in a local, not the builder, so the absolute
                        // and the start/end flags can be combined after the loop.
                        roundTopLeft = gdhAttrs.getBoolean(attrId, roundTopLeft);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundTopRight) {
                        roundTopRight = gdhAttrs.getBoolean(attrId, roundTopRight);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundBottomLeft) {
                        roundBottomLeft = gdhAttrs.getBoolean(attrId, roundBottomLeft);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundBottomRight) {
                        roundBottomRight = gdhAttrs.getBoolean(attrId, roundBottomRight);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundTopStart) {
                        roundTopStart = gdhAttrs.getBoolean(attrId, roundTopStart);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundTopEnd) {
                        roundTopEnd = gdhAttrs.getBoolean(attrId, roundTopEnd);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundBottomStart) {
                        roundBottomStart = gdhAttrs.getBoolean(attrId, roundBottomStart);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundBottomEnd) {
                        roundBottomEnd = gdhAttrs.getBoolean(attrId, roundBottomEnd);
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundWithOverlayColor) {
                        GenericDraweeHierarchyInflater.getOrCreateRoundingParams(builder).setOverlayColor(gdhAttrs.getColor(attrId, 0));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundingBorderWidth) {
                        GenericDraweeHierarchyInflater.getOrCreateRoundingParams(builder).setBorderWidth((float) gdhAttrs.getDimensionPixelSize(attrId, 0));
                        continue;
                    }
                    if (attrId == R.styleable.GenericDraweeHierarchy_roundingBorderColor) {
                        GenericDraweeHierarchyInflater.getOrCreateRoundingParams(builder).setBorderColor(gdhAttrs.getColor(attrId, 0));
                        continue;
                    }
                    // Any attribute not matched by the checks above, including this last one, is
                    // ignored.
                    if (attrId != R.styleable.GenericDraweeHierarchy_roundingBorderPadding) continue;
                    GenericDraweeHierarchyInflater.getOrCreateRoundingParams(builder).setPadding(gdhAttrs.getDimensionPixelSize(attrId, 0));
                }
            } finally {
                gdhAttrs.recycle();

            }
        }
        // Both a progress bar image and a positive period are needed. For example, a period of
        // 1000 wraps the image in an AutoRotateDrawable with that period, while 0 leaves it
        // unwrapped.
        if (builder.getProgressBarImage() != null && rotationPeriod > 0) {
            builder.setProgressBarImage(new AutoRotateDrawable(builder.getProgressBarImage(), rotationPeriod));
        }
        // Rounding params are only touched when the radius is positive, so without a radius the
        // corner flags have no effect.
        if (roundedCornerRadius > 0) {
            boolean computedBottomRight;
            boolean computedBottomLeft;
            boolean computedTopRight;
            boolean computedTopLeft;
            // in right-to-left layouts the start corners are on the right side
            if (Build.VERSION.SDK_INT >= 17 && context.getResources().getConfiguration().getLayoutDirection() == 1) {
                // A corner is rounded only if both its absolute flag and its mirrored start/end
                // flag allow it. With radius 8 and roundTopEnd false, the top-left corner gets 0,
                // giving radii (0, 8, 8, 8).
                computedTopLeft = roundTopLeft && roundTopEnd;
                computedTopRight = roundTopRight && roundTopStart;
                computedBottomRight = roundBottomRight && roundBottomStart;
                computedBottomLeft = roundBottomLeft && roundBottomEnd;
            } else {
                // In the other direction start maps to the left side, so roundTopStart false
                // clears the top-left corner instead.
                computedTopLeft = roundTopLeft && roundTopStart;
                computedTopRight = roundTopRight && roundTopEnd;
                computedBottomRight = roundBottomRight && roundBottomEnd;
                computedBottomLeft = roundBottomLeft && roundBottomStart;
            }
            // Radii are passed as top-left, top-right, bottom-right, bottom-left, each either the
            // full radius or 0.
            GenericDraweeHierarchyInflater.getOrCreateRoundingParams(builder).setCornersRadii(computedTopLeft ? (float) roundedCornerRadius : 0.0f, computedTopRight ? (float) roundedCornerRadius : 0.0f, computedBottomRight ? (float) roundedCornerRadius : 0.0f, computedBottomLeft ? (float) roundedCornerRadius : 0.0f);
        }
        return builder;
    }

    /**
     * Reusing the builder's existing params lets several rounding attributes such as border color,
     * width and padding add up in one object instead of replacing each other.
     */
    public static RoundingParams getOrCreateRoundingParams(GenericDraweeHierarchyBuilder builder) {
        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(new RoundingParams());
        }
        return builder.getRoundingParams();
    }

    /**
     * A resource id of 0 means no drawable was given and yields null; any other id is loaded
     * through the context's resources.
     */
    public static Drawable getDrawable2(Context context, TypedArray gdhAttrs, int attrId) {
        int drawableId = gdhAttrs.getResourceId(attrId, 0);
        if (drawableId == 0) {
            return null;
        }
        return context.getResources().getDrawable(drawableId);
    }

    public static ScalingUtils.ScaleType getScaleType(TypedArray gdhAttrs, int attrId) {
        // An unset value reads as -2. Values 0 to 8 map to the listed scale types, e.g. 6 gives
        // CENTER_CROP, and -1 gives null. Every other value, including -2, throws.
        int scaleTypeInt = gdhAttrs.getInt(attrId, -2);
        switch (scaleTypeInt) {
            case 8: {
                return ScalingUtils.ScaleType.FIT_BOTTOM_START;
            }
            case 7: {
                return ScalingUtils.ScaleType.FOCUS_CROP;
            }
            case 6: {
                return ScalingUtils.ScaleType.CENTER_CROP;
            }
            case 5: {
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            }
            case 4: {
                return ScalingUtils.ScaleType.CENTER;
            }
            case 3: {
                return ScalingUtils.ScaleType.FIT_END;
            }
            case 2: {
                return ScalingUtils.ScaleType.FIT_CENTER;
            }
            case 1: {
                return ScalingUtils.ScaleType.FIT_START;
            }
            case 0: {
                return ScalingUtils.ScaleType.FIT_XY;
            }
            case -1: {
                return null;
            }
        }
        throw new RuntimeException("XML attribute not specified!");
    }
}
