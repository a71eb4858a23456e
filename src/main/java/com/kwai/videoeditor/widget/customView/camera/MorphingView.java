/*
 * Draws a rounded rectangle centred in the view and animates its width, height, corner radius and
 * colour toward a MorphParams target. morph captures the current values as the start, so a morph
 * that interrupts another continues from where the shape stopped; each animation frame
 * interpolates all four values and redraws, and onDraw reads them.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A centred rounded rectangle that animates to a new size, corner radius and colour. */
public class MorphingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float width;
    private float height;
    private float cornerRadius;
    private int color;
    private ValueAnimator animator;

    public MorphingView(Context context) {
        super(context);
    }

    public MorphingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void morph(MorphParams params) {
        // Cancelling first keeps two animators from writing the same fields; the values the old
        // one left behind become the new start.
        if (animator != null) {
            animator.cancel();
        }
        final float fromWidth = width;
        final float fromHeight = height;
        final float fromRadius = cornerRadius;
        final int fromColor = color;
        final ArgbEvaluator argb = new ArgbEvaluator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(params.duration);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // Linear interpolation by the animator's fraction: from width 100 to 200, a fraction
            // of 0.25 gives 125.
            width = fromWidth + (params.width - fromWidth) * fraction;
            height = fromHeight + (params.height - fromHeight) * fraction;
            cornerRadius = fromRadius + (params.cornerRadius - fromRadius) * fraction;
            // ArgbEvaluator blends each channel, alpha included, instead of the packed int as a
            // number.
            color = (int) argb.evaluate(fraction, fromColor, params.color);
            invalidate();
        });
        if (params.duration <= 0) {
            // A zero or negative duration jumps straight to fraction 1, applying the target at
            // once through the update listener without starting the animator.
            animator.setCurrentFraction(1f);
        } else {
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // width and height here are the shape's, not the view's; the shape is centred on the
        // view's centre whatever the view's size.
        rect.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
        paint.setColor(color);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    public static class MorphParams {
        int duration;
        int cornerRadius;
        int width;
        int height;
        int color;
        int secondaryColor;

        public static MorphParams create() {
            return new MorphParams();
        }

        public MorphParams setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public MorphParams setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public MorphParams setWidth(int width) {
            this.width = width;
            return this;
        }

        public MorphParams setHeight(int height) {
            this.height = height;
            return this;
        }

        public MorphParams setColor(int color) {
            this.color = color;
            return this;
        }

        public MorphParams setSecondaryColor(int secondaryColor) {
            this.secondaryColor = secondaryColor;
            return this;
        }
    }
}
