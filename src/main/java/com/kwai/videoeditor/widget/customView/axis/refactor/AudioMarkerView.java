/*
 * Keeps the display state of one music marker as plain flags (overlap, wave, grey border,
 * duration, dragging), plus the wave track to draw and a thumbnail holder built from the track
 * data. Overlap and the grey border request both feed the view's activated state, so each change
 * to either one re-applies it. The create factory inflates a layout and assigns trackData
 * directly, so it does not go through setData and builds no thumbnail holder. The holder is built
 * only when setData is called.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import java.util.List;

import unnamed.ThumbnailHolder;

/**
 * The music track on the axis: a bar as long as the music plays, with its wave while selected and
 * a grey border when other music overlaps it.
 */
public class AudioMarkerView extends MarkerView<TimeLineData.TrackData> {
    private boolean overlapped;
    private boolean waveVisible;
    private boolean greyBorderVisible;
    private boolean durationVisible;
    private boolean dragging;
    private TimeLineData.AudioTrack waveTrack;
    private ThumbnailHolder thumbnailHolder;

    public AudioMarkerView(@NonNull Context context) {
        super(context);
    }

    public AudioMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The inflated layout's root must be an AudioMarkerView, or the cast throws
     * ClassCastException.
     */
    public static AudioMarkerView create(Context context, int layoutId, TimeLineData.TrackData trackData) {
        AudioMarkerView view = (AudioMarkerView) View.inflate(context, layoutId, null);
        view.trackData = trackData;
        return view;
    }

    @Override
    public void setData(TimeLineData.TrackData data) {
        super.setData(data);
        if (data != null) {
            // The holder is rebuilt from title, offset and trim end on every non-null data. Null
            // data keeps the previous holder.
            thumbnailHolder = new ThumbnailHolder(data.getTitle(), data.getOffset(), data.getTrimEnd());
        }
    }

    public ThumbnailHolder getThumbnailHolder() {
        return thumbnailHolder;
    }

    /** Overlapped when other music shares part of its time. */
    public void updateState(Boolean overlapped) {
        // Null counts as not overlapped. The stored border flag is re-applied so the activated
        // state picks up the new overlap value.
        this.overlapped = overlapped != null && overlapped;
        setGreyBorderVisibility(greyBorderVisible);
    }

    public void updateState(List<AudioMarkerView> overlapping) {
        // A null or empty list means no overlap.
        updateState(overlapping != null && !overlapping.isEmpty());
    }

    public boolean isOverlapped() {
        return overlapped;
    }

    public void setGreyBorderVisibility(boolean visible) {
        greyBorderVisible = visible;
        // Activated if either holds. For example, border off and overlapped on still gives
        // activated true.
        setActivated(visible || overlapped);
    }

    public void setWaveVisible(boolean visible) {
        waveVisible = visible;
    }

    public boolean isWaveVisible() {
        return waveVisible;
    }

    public void setDurationVisible(boolean visible) {
        durationVisible = visible;
    }

    /**
     * fromValue is not read. The track is stored and the view redrawn.
     */
    public void updateAudioWave(boolean fromValue, TimeLineData.AudioTrack audioTrack) {
        waveTrack = audioTrack;
        invalidate();
    }

    public TimeLineData.AudioTrack getWaveTrack() {
        return waveTrack;
    }

    public void onDragStart() {
        dragging = true;
    }

    public void onDragEnd() {
        dragging = false;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Same as timeToPosition, unrounded. At the default msPerPixel of 1000/60, 1000 ms gives 60
     * px.
     */
    public double msToPx(double ms) {
        return ms / msPerPixel;
    }
}
