/*
 * Builds a marker in code that holds a single full-width line, 1 dp high, in the subtitle colour.
 * The marker starts hidden.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import unnamed.DensityUtils;

/** The thin line that ties a text to the voice-over read from it. */
public class TextMarkerViewLine extends MarkerView<TimeLineData.TrackData> {
    public TextMarkerViewLine(@NonNull Context context) {
        super(context);
    }

    public static TextMarkerViewLine create(Context context, TimeLineData.TrackData trackData) {
        TextMarkerViewLine view = new TextMarkerViewLine(context);
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.marker_subtitle_color));
        view.addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1f)));
        // Unlike the inflating factories, this one goes through setData.
        view.setData(trackData);
        // Starts GONE, so it shows only once other code makes it visible.
        view.setVisibility(GONE);
        return view;
    }
}
