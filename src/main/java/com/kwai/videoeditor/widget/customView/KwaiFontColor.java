package com.kwai.videoeditor.widget.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round color swatch: an inner circle of the color, with a ring around it while checked. */
public class KwaiFontColor extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int innerCircleColor = Color.WHITE;
    private boolean checked;

    public KwaiFontColor(Context context) {
        this(context, null);
    }

    public KwaiFontColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerCircleColor(int color) {
        innerCircleColor = color;
        invalidate();
    }

    public void setIsChecked(boolean isChecked) {
        checked = isChecked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float ring = radius / 6f;
        if (checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius - ring / 2f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerCircleColor);
        canvas.drawCircle(cx, cy, radius - 2 * ring, paint);
    }
}
