package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.axis.refactor.TransitionTrackView;

import java.util.List;

/**
 * The time axis as its marker manager sees it: selection, scale (time to pixels and back) and the
 * tracks laid out on it. Where the two axes name one act differently, one name hands on to the other.
 */
public interface TimeAxisHost {
    MarkerView getSelectedMarkerView();

    boolean isMarkerSelected(MarkerView markerView);

    NewTimeAxisView.TimeAxisListener getListener();

    NewTimeAxisView.KeyFrameListener getKeyFrameListener();

    List<TimeLineData.AudioTrack> getAudioTracks();

    /** The main track's clips ({@link TimeLineData.TrackSegment}s). */
    List getVideoTracks();

    double getCurrentPts();

    double getDuration();

    double getDurationWithoutTail();

    int getDisplayMode();

    void onMarkerDragEnd(MarkerView markerView);

    default void onMarkerDragStart(MarkerView markerView) {
    }

    default void onMarkerSelected(MarkerView markerView) {
    }

    default void onMarkerUnselected(MarkerView markerView) {
    }

    default void onMarkerClick(MarkerView markerView) {
    }

    default void onMarkerLongPress(MarkerView markerView) {
    }

    default void onMarkerDataChanged(MarkerView markerView) {
    }

    default void onTransitionClick(TransitionTrackView transitionTrackView) {
    }

    default void notifyMarkerTouched(MarkerView markerView) {
        onMarkerClick(markerView);
    }

    /** Selects or deselects; {@code forceLoseFocus} drops the focus of the previous selection. */
    default void selectMarker(MarkerView markerView, boolean forceLoseFocus, boolean moveToFacemagicEdit) {
        selectMarker(markerView, true);
    }

    default void selectMarker(MarkerView markerView, boolean selected) {
        setMarkerSelected(markerView, selected);
    }

    default void selectMarker(MarkerView markerView) {
        selectMarker(markerView, false, false);
    }

    default void deselectMarker(MarkerView markerView, boolean forceLoseFocus) {
        selectMarker(markerView, forceLoseFocus, false);
    }

    default void setMarkerSelected(MarkerView markerView, boolean selected) {
        if (selected) {
            selectMarker(markerView);
        } else {
            deselectMarker(markerView, false);
        }
    }

    default void requestDisallowScroll(boolean disallow) {
    }

    default void setTouchIntercept(boolean intercept) {
        requestDisallowScroll(intercept);
    }

    default void refreshTimeline() {
    }

    default void refresh() {
        refreshTimeline();
    }

    /** Each axis answers under one of these two names and the other hands on to it. */
    default double positionToTime(int px, boolean accurate) {
        return getTimeByPosition(px, accurate);
    }

    default double getTimeByPosition(int px, boolean applySpeed) {
        return positionToTime(px, applySpeed);
    }

    default double pxToTime(int px, boolean accurate) {
        return positionToTime(px, accurate);
    }

    default int timeToPosition(double time) {
        return getPositionByTime(time);
    }

    default int getPositionByTime(double time) {
        return timeToPosition(time);
    }

    default int timeToPx(double time) {
        return timeToPosition(time);
    }
}
