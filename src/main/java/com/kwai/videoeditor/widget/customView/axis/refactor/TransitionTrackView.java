/*
 * Marks the place of a transition after a clip on the time axis: a full-size icon over the clip's
 * data, with a position type fixed at construction so a tap handler can ask which slot the button
 * stands for.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** The transition button between a clip and the next one (or after the last clip). */
public class TransitionTrackView extends MarkerView<TimeLineData.ClipTrack> {
    private final EditorTransitionDialogPresenter.VideoPositionType transitionType;
    private final ImageView icon;

    public TransitionTrackView(@NonNull Context context, TimeLineData.ClipTrack clip,
                               EditorTransitionDialogPresenter.VideoPositionType transitionType) {
        super(context);
        this.transitionType = transitionType;
        icon = new ImageView(context);
        // MATCH_PARENT on both sides makes the icon cover the whole marker.
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setData(clip);
    }

    public EditorTransitionDialogPresenter.VideoPositionType getTransitionType() {
        return transitionType;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; only the icon changes, not the marker itself.
     */
    public void setIconVisable(int visibility) {
        icon.setVisibility(visibility);
    }
}
