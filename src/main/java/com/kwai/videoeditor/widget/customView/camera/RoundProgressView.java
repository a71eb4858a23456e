/*
 * Draws recording progress as a red arc from the top, going clockwise, with a short white tick at
 * each point endSegment recorded; arc and ticks use the same 0 to MAX scale.
 */
package com.kwai.videoeditor.widget.customView.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The ring round the record button: recorded progress out of [getMax], with a tick at each finished segment. */
public class RoundProgressView extends View {
    private static final int MAX = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<Integer> segmentEnds = new ArrayList<>();
    private int progress;
    private boolean running;

    public RoundProgressView(Context context) {
        super(context);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return MAX;
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..1000, so the sweep never passes a full circle.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void endSegment() {
        // Records the current progress, so the tick lands wherever the last setProgress left it.
        segmentEnds.add(progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 16f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke, a sixteenth of the width, keeps the whole stroke inside
        // the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.RED);
        // A progress of 250 sweeps 90 degrees, from -90 at the top round to the right side.
        canvas.drawArc(oval, -90f, 360f * progress / MAX, false, paint);
        paint.setColor(Color.WHITE);
        for (int end : segmentEnds) {
            // Each tick is a 2-degree arc centred on its recorded angle.
            canvas.drawArc(oval, -90f + 360f * end / MAX - 1f, 2f, false, paint);
        }
    }
}
