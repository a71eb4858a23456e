/*
 * Subtitle marker whose factory inflates the given layout and puts the track straight into
 * trackData.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** A subtitle's span on the subtitle row. */
public class SubtitleMarkerView extends MarkerView<TimeLineData.TrackData> {
    public SubtitleMarkerView(@NonNull Context context) {
        super(context);
    }

    public SubtitleMarkerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout root must be a SubtitleMarkerView, or the cast throws. Assigning the field
     * directly skips setData.
     */
    public static SubtitleMarkerView create(Context context, int layoutId, TimeLineData.TrackData trackData) {
        SubtitleMarkerView view = (SubtitleMarkerView) View.inflate(context, layoutId, null);
        view.trackData = trackData;
        return view;
    }
}
