/*
 * Marker for the line tying a voice-over to its text. Its factory inflates the given layout and
 * sets the track straight on the field.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** The thin line under the main track that ties a voice-over to the text it reads. */
public class AudioMarkerViewLine extends MarkerView<TimeLineData.TrackData> {
    public AudioMarkerViewLine(@NonNull Context context) {
        super(context);
    }

    public AudioMarkerViewLine(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout root must be an AudioMarkerViewLine, or the cast fails. Assigning the field
     * directly skips setData.
     */
    public static AudioMarkerViewLine create(Context context, int layoutId, TimeLineData.TrackData trackData) {
        AudioMarkerViewLine view = (AudioMarkerViewLine) View.inflate(context, layoutId, null);
        view.trackData = trackData;
        return view;
    }
}
