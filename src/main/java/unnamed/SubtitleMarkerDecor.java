package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** The decor of a selected text or subtitle marker; it keeps the text track it edits. */
public class SubtitleMarkerDecor extends DraggableMarker {
    public final TimeLineData.TextTrack textTrack;

    public SubtitleMarkerDecor(@NonNull Context context, int colorRes, int layoutRes, TimeLineData.TextTrack textTrack) {
        super(context, colorRes, layoutRes);
        this.textTrack = textTrack;
    }
}
