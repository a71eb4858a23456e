package com.kwai.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that marks one progress value (a default strength) with a dot and, with adsorb on,
 * snaps to it when dragged close. Point count dots split the track into equal steps.
 */
public class KwaiVideoSeekBar extends SeekBar {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int markProgress = -1;
    private int pointCount;
    private boolean adsorb;
    private OnSeekBarChangeListener outerListener;

    public KwaiVideoSeekBar(Context context) {
        this(context, null);
    }

    public KwaiVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.WHITE);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && adsorb && markProgress >= 0 && progress != markProgress
                        && Math.abs(progress - markProgress) <= Math.max(1, getMax() / 50)) {
                    setProgress(markProgress);
                    return;
                }
                if (outerListener != null) {
                    outerListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (outerListener != null) {
                    outerListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (outerListener != null) {
                    outerListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        outerListener = listener;
    }

    public void setUserOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    public void setMarkProgress(int progress) {
        markProgress = progress;
        invalidate();
    }

    public void setPointCount(int count) {
        pointCount = count;
        invalidate();
    }

    public void setAdsorb(boolean adsorb) {
        this.adsorb = adsorb;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        float radius = getResources().getDisplayMetrics().density * 2;
        if (pointCount > 1) {
            for (int i = 0; i < pointCount; i++) {
                canvas.drawCircle(getPaddingLeft() + trackWidth * i / (float) (pointCount - 1), cy, radius, markPaint);
            }
        }
        if (markProgress >= 0 && getMax() > 0) {
            canvas.drawCircle(getPaddingLeft() + trackWidth * markProgress / (float) getMax(), cy, radius, markPaint);
        }
    }
}
