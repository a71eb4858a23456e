package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import unnamed.MarkerDecor;

/**
 * A view on the time axis that stands for one track segment; its width is the segment's duration at
 * the axis scale ({@link #msPerPixel} milliseconds per pixel).
 */
public class MarkerView<T extends TimeLineData.TrackData> extends FrameLayout {
    /** Milliseconds one pixel of the axis stands for; the axis sets it from the thumbnail width. */
    public static float msPerPixel = 1000f / 60f;

    public T trackData;
    private MarkerDecor decor;

    public MarkerView(@NonNull Context context) {
        super(context);
    }

    public MarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarkerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public T getData() {
        return trackData;
    }

    public void setData(T data) {
        this.trackData = data;
    }

    /** The decor attached while this marker is selected, or null. */
    public MarkerDecor getDecor() {
        return decor;
    }

    public void setDecor(MarkerDecor decor) {
        this.decor = decor;
    }

    /** Milliseconds (the unit of the segments' times) that {@code px} pixels of the axis stand for. */
    public double pixelsToTime(double px) {
        return px * msPerPixel;
    }

    /** Pixels that {@code ms} milliseconds take on the axis. */
    public int timeToPixels(double ms) {
        return (int) Math.round(ms / msPerPixel);
    }

    public double pxToMs(double px) {
        return px * msPerPixel;
    }

    /** Lays the marker out again after its data moved or resized it. */
    public void refreshLayout() {
        requestLayout();
    }

    /** Pixels that {@code ms} milliseconds take on the axis. */
    public double timeToPosition(double ms) {
        return ms / msPerPixel;
    }
}
