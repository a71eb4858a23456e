/*
 * Draws one video effect's span as a selectable marker whose clicks can be vetoed. A click
 * listener set on it is wrapped so it fires only when the optional ClickableInterface allows;
 * LayeredMarker selection callbacks map onto the view's selected state, and Factory inflates a
 * layout and attaches the track data.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import unnamed.ClickableInterface;
import unnamed.LayeredMarker;

/** A video effect's span on the effect row, in the effect theme colour. */
public class VideoEffectMarkerView extends MarkerView<TimeLineData.TrackData> implements LayeredMarker {
    public static final Factory FACTORY = new Factory();

    /**
     * Read at click time, so it can be set or replaced after the click listener.
     */
    private ClickableInterface clickableInterface;

    public VideoEffectMarkerView(@NonNull Context context) {
        super(context);
    }

    public VideoEffectMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickableInterface(ClickableInterface clickableInterface) {
        this.clickableInterface = clickableInterface;
    }

    /**
     * Returns a colour resource id, not a resolved colour value.
     */
    public int getThemeColor() {
        return R.color.marker_video_effect_bg;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // A null listener is passed through, clearing clicks; otherwise the wrapper checks the
        // gate on every click, and with no gate set every click goes through.
        super.setOnClickListener(l == null ? null : v -> {
            if (clickableInterface == null || clickableInterface.canClick(this)) {
                l.onClick(v);
            }
        });
    }

    public void select() {
        setSelected(true);
    }

    public void deselect() {
        setSelected(false);
    }

    @Override
    public void onSelected() {
        select();
    }

    @Override
    public void onDeselected() {
        deselect();
    }

    public static final class Factory {
        public VideoEffectMarkerView create(Context context, int layoutId, TimeLineData.TrackData trackData) {
            // The layout's root must be a VideoEffectMarkerView, or the cast throws
            // ClassCastException.
            VideoEffectMarkerView view = (VideoEffectMarkerView) View.inflate(context, layoutId, null);
            view.trackData = trackData;
            return view;
        }
    }
}
