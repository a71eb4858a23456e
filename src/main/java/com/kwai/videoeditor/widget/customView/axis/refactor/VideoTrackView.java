/*
 * Shows one main-track clip and converts between pixels and milliseconds at the clip's own scale.
 * setData derives the thumbnail source range and the duration label text; pxToMs and msToPx, and
 * their offset aliases, divide and multiply by the same scale, so each undoes the other; each
 * visibility flag pairs a requested state with an enable switch.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import unnamed.ThumbnailHolder;
import unnamed.TimeFormatter;

/**
 * One clip of the main track: as wide as the clip lasts at the axis scale, showing the clip's
 * frames and, while selected, its duration.
 */
public class VideoTrackView extends MarkerView<TimeLineData.ClipTrack> {
    private ThumbnailHolder thumbnailHolder;
    private final TextView durationLabel;
    private boolean durationVisible;
    private boolean volumeProgressVisible;
    private boolean showDurationLabel = true;
    private boolean showVolumeLabel = true;
    private int selectedState;

    public VideoTrackView(@NonNull Context context) {
        super(context);
        durationLabel = new TextView(context);
        durationLabel.setTextSize(10f);
        durationLabel.setVisibility(GONE);
        addView(durationLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP));
    }

    @Override
    public void setData(TimeLineData.ClipTrack data) {
        super.setData(data);
        if (data != null) {
            // The source range covers the clip's duration times its speed: a clip lasting 2000 at
            // speed 2 spans 4000 of source after getSourceStart.
            thumbnailHolder = new ThumbnailHolder(data.getTitle(), data.getSourceStart(), data.getSourceStart() + data.getDuration() * data.getSpeed());
            durationLabel.setText(TimeFormatter.format(data.getDuration() / 1000.0));
        }
    }

    public ThumbnailHolder getThumbnailHolder() {
        return thumbnailHolder;
    }

    /** The axis scale of this clip's data; 1 when none. */
    public float getScale() {
        // Falls back to 1 when there is no data or the scale is zero or negative, so the
        // conversions never divide by zero.
        return getData() != null && getData().getScale() > 0 ? getData().getScale() : 1f;
    }

    @Override
    public double pxToMs(double px) {
        // With msPerPixel 10 and scale 2, 100 px give 500 ms; msToPx turns 500 ms back into 100
        // px.
        return px * msPerPixel / getScale();
    }

    public double msToPx(double ms) {
        return ms * getScale() / msPerPixel;
    }

    public double offsetToTime(double px) {
        return pxToMs(px);
    }

    public double timeToOffset(double ms) {
        return msToPx(ms);
    }

    /** Shows this clip selected: {@code tail} and {@code state} 2 for the tail clip, false and 0 for a normal clip. */
    public void setSelectedState(boolean tail, int state) {
        selectedState = state;
        setSelected(true);
    }

    public int getSelectedState() {
        return selectedState;
    }

    public void setDurationVisible(boolean visible) {
        durationVisible = visible;
        // The requested state is kept even while the label is disabled, so enabling the label
        // again restores what was asked for.
        durationLabel.setVisibility(visible && showDurationLabel ? VISIBLE : GONE);
    }

    public boolean isDurationVisible() {
        return durationVisible;
    }

    public void setVolumeProgressVisible(boolean visible) {
        // Stores the already-gated value, and setEnableShowVolumeLabel does not reapply it, so a
        // changed switch takes effect only at the next call here.
        volumeProgressVisible = visible && showVolumeLabel;
    }

    public boolean isVolumeProgressVisible() {
        return volumeProgressVisible;
    }

    public void setEnableShowDurationLabel(boolean enable) {
        showDurationLabel = enable;
        setDurationVisible(durationVisible);
    }

    public void setEnableShowVolumeLabel(boolean enable) {
        showVolumeLabel = enable;
    }
}
