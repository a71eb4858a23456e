/*
 * Keeps the main track's clip views and transition views in two lists and positions them on the
 * axis. createTrackView and createTransitionView make the views and register them. refresh lays
 * the clips end to end in list order, and centres each transition on the right edge of the clip
 * whose id its data carries. Clicks, long presses and trims are reported to the TimeAxisHost and
 * its listener, and the clickable flag gates clip clicks. updateVisibleTracks decides which views
 * stay VISIBLE, and loadVisibleThumbnails loads thumbnails only for those views and never while
 * paused.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.axis.refactor.TransitionTrackView;
import com.kwai.videoeditor.widget.customView.axis.refactor.VideoTrackView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main track of the axis: one {@link VideoTrackView} per clip laid end to end, the transition
 * buttons at their joins, and the trimming of a clip by its decor.
 */
public class VideoTrackManager {
    private final TimeAxisHost host;
    private final boolean coverMode;
    /**
     * Clip views in creation order. refresh lays them out left to right in this order, and
     * updateTracks and setExpanded use it as the clip index.
     */
    private final List<VideoTrackView> trackViews = new ArrayList<>();
    /**
     * Transition views, looked up by the id of the clip whose data they hold.
     */
    private final List<TransitionTrackView> transitionViews = new ArrayList<>();
    private boolean highLight;
    /**
     * Gates clip clicks and long presses. Transition clicks ignore this flag.
     */
    private boolean clickable = true;
    /**
     * While true, loadVisibleThumbnails does nothing; resumeThumbnails clears it and loads at
     * once.
     */
    private boolean paused;
    private int currentIndex;
    /**
     * In mode 0 every clip stays fully opaque, whatever setHighLight is given. In other modes
     * clips are dimmed to half alpha unless highlighted.
     */
    private int displayMode;
    private Object trackConfig;

    public VideoTrackManager(TimeAxisHost host, boolean coverMode) {
        this.host = host;
        this.coverMode = coverMode;
    }

    public List<VideoTrackView> getTrackViews() {
        return trackViews;
    }

    public boolean isEmpty() {
        return trackViews.isEmpty();
    }

    public VideoTrackView createTrackView(Context context, TimeLineData.ClipTrack clip) {
        VideoTrackView view = new VideoTrackView(context);
        view.setData(clip);
        // Width in px comes from the clip's duration in ms, rounded. refresh and getTotalLength
        // compute it the same way.
        int width = (int) Math.round(view.msToPx(clip.getDuration()));
        view.setLayoutParams(new FrameLayout.LayoutParams(width, TimelineMetrics.TRACK_HEIGHT));
        view.setOnClickListener(v -> {
            if (clickable) {
                // Tells the host first, then the listener if one is set. Nothing happens while
                // clickable is false.
                host.onMarkerClick(view);
                if (host.getListener() != null) {
                    host.getListener().onTrackClicked(view.getData());
                }
            }
        });
        view.setOnLongClickListener(v -> {
            if (clickable) {
                host.onMarkerLongPress(view);
            }
            // Returning false when not clickable leaves the long press unconsumed.
            return clickable;
        });
        // Only registers the view; attaching it to a parent is left to the caller.
        trackViews.add(view);
        return view;
    }

    public TransitionTrackView createTransitionView(Context context, TimeLineData.ClipTrack clip,
                                                    EditorTransitionDialogPresenter.VideoPositionType type) {
        TransitionTrackView view = new TransitionTrackView(context, clip, type);
        int size = TimelineMetrics.TRANSITION_SIZE;
        view.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        view.setOnClickListener(v -> host.onTransitionClick(view));
        transitionViews.add(view);
        return view;
    }

    public VideoTrackView findTrackView(long id) {
        for (VideoTrackView view : trackViews) {
            // Views with null data are skipped, and if ids repeat the first match wins.
            if (view.getData() != null && view.getData().getId() == id) {
                return view;
            }
        }
        return null;
    }

    public TransitionTrackView findTransitionView(long id) {
        for (TransitionTrackView view : transitionViews) {
            if (view.getData() != null && view.getData().getId() == id) {
                return view;
            }
        }
        return null;
    }

    /** Lays the clips end to end from the container's start and the transitions on their joins. */
    public void refresh() {
        // Example: clips 120 px and 80 px wide go at 0 and 120. With a TRANSITION_SIZE of 40, the
        // first clip's transition goes at 120 - 20 = 100, centred on the join.
        int left = 0;
        for (VideoTrackView view : trackViews) {
            // Widths are rounded per clip, so the positions are sums of rounded widths and end at
            // getTotalLength.
            int width = (int) Math.round(view.msToPx(view.getData().getDuration()));
            MarkerPositioner.place(view, left, width);
            TransitionTrackView transition = findTransitionView(view.getData().getId());
            if (transition != null) {
                MarkerPositioner.place(transition, left + width - TimelineMetrics.TRANSITION_SIZE / 2, TimelineMetrics.TRANSITION_SIZE);
            }
            left += width;
        }
    }

    public int getTotalLength() {
        int total = 0;
        for (VideoTrackView view : trackViews) {
            total += (int) Math.round(view.msToPx(view.getData().getDuration()));
        }
        return total;
    }

    public void updateTracks(List<TimeLineData.ClipTrack> clips) {
        // Pairs clips with views by index and stops at the shorter list. Extra clips get no view,
        // and extra views keep their old data.
        for (int i = 0; i < clips.size() && i < trackViews.size(); i++) {
            trackViews.get(i).setData(clips.get(i));
        }
        refresh();
    }

    public void updateTrack(TimeLineData.ClipTrack clip) {
        // An unknown id changes nothing and skips the refresh.
        VideoTrackView view = findTrackView(clip.getId());
        if (view != null) {
            view.setData(clip);
            refresh();
        }
    }

    public void clear() {
        for (VideoTrackView view : trackViews) {
            // Thumbnails are released before the lists are emptied, because after that the holders
            // can no longer be reached from here.
            ThumbnailManager.getInstance().release(view.getThumbnailHolder());
        }
        trackViews.clear();
        transitionViews.clear();
    }

    public void release() {
        clear();
    }

    public void pauseThumbnails() {
        paused = true;
    }

    public void resumeThumbnails() {
        paused = false;
        // Loads at once for the views that are visible now, so thumbnails skipped while paused are
        // caught up.
        loadVisibleThumbnails();
    }

    /** Shows only the clips that are on screen. */
    public void updateVisibleTracks() {
        // The host must be a View, or this cast throws. A missing scroll view counts as a scroll
        // of 0.
        View scrollView = ((View) host).findViewById(R.id.scroll_view);
        int scrollX = scrollView != null ? scrollView.getScrollX() : 0;
        int screen = TimelineMetrics.SCREEN_WIDTH;
        for (VideoTrackView view : trackViews) {
            int left = NewTimeAxisView.getLeftMargin(view);
            int right = NewTimeAxisView.getRightEdge(view);
            // A view stays visible if it overlaps the range from one screen width left of scrollX
            // to one screen width right of it. For example, with scrollX 1000 and a screen of 1080
            // the range is -80 to 2080, so a clip spanning 2100 to 2300 is hidden.
            boolean onScreen = right >= scrollX - screen && left <= scrollX + screen;
            // INVISIBLE keeps the view's layout space, so the other clips do not shift.
            view.setVisibility(onScreen ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void loadVisibleThumbnails() {
        if (paused) {
            return;
        }
        for (VideoTrackView view : trackViews) {
            // Hidden views are skipped, so updateVisibleTracks must run first for the current
            // scroll position.
            if (view.getVisibility() == View.VISIBLE) {
                ThumbnailLoader.getInstance().load(view.getThumbnailHolder());
            }
        }
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void deselect(VideoTrackView view) {
        view.setSelected(false);
        view.setDurationVisible(false);
        view.setVolumeProgressVisible(false);
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
        for (VideoTrackView view : trackViews) {
            view.setAlpha(highLight || displayMode == 0 ? 1f : 0.5f);
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Expanded (no marker selected) shows every transition; otherwise the clip at the playhead hides its two joins. */
    public void setExpanded(boolean expanded, int index) {
        for (int i = 0; i < trackViews.size(); i++) {
            TransitionTrackView transition = findTransitionView(trackViews.get(i).getData().getId());
            if (transition != null) {
                // Hides the transitions of clips index and index - 1, which are the joins at both
                // ends of clip index, since each transition sits on its clip's right edge. For
                // example, index 2 hides the transitions of clips 1 and 2.
                transition.setVisibility(expanded || (i != index && i != index - 1) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void setDisplayMode(int displayMode, boolean highLight) {
        this.displayMode = displayMode;
        // The mode is stored first because setHighLight reads it when it sets the alpha.
        setHighLight(highLight);
    }

    public void applyTrackConfig(Object trackConfig) {
        this.trackConfig = trackConfig;
    }

    public Object getTrackConfig() {
        return trackConfig;
    }

    /**
     * Trimming a clip by its stretch decor: the edge follows the finger and the listener hears the
     * clip's new range (ms) while dragging and when released.
     */
    public MarkerDecor.DragCallback getDragListener() {
        return dragListener;
    }

    /**
     * A single callback is shared by every decor. Its start and end belong to the drag in
     * progress, so onResizeStart must run before the moves of each drag.
     */
    private final MarkerDecor.DragCallback dragListener = new MarkerDecor.DragCallback() {
        private double start;
        private double end;

        @Override
        public void onResizeStart(MarkerDecor decor, boolean toLeft) {
            // The range runs from the source start to the source start plus the duration, in ms.
            TimeLineData.TrackData data = decor.getOwner().getData();
            start = data.getSourceStart();
            end = data.getSourceStart() + data.getDuration();
            if (host.getListener() != null) {
                host.getListener().onTrackResizeStart(data, toLeft);
            }
        }

        @Override
        public void onResizeMove(MarkerDecor decor, boolean toLeft, float distance) {
            MarkerView owner = decor.getOwner();
            TimeLineData.TrackData data = owner.getData();
            // The distance is added to the range captured at the start, so it is read as the
            // offset from where the drag began, not from the last move.
            double delta = owner.pxToMs(distance);
            double newStart = start;
            double newEnd = end;
            if (toLeft) {
                // The left edge stays at or above 0 and at least MIN_CLIP_MS before the end. For
                // example, with start 1000 and end 3000, a delta of -1500 gives 0 and a delta of
                // +2500 gives 2900.
                newStart = Math.max(0, Math.min(end - MIN_CLIP_MS, start + delta));
            } else {
                // The right edge only has to stay MIN_CLIP_MS after the start; there is no upper
                // bound here. For example, with start 1000 and end 3000, a delta of -2500 gives
                // 1100.
                newEnd = Math.max(start + MIN_CLIP_MS, end + delta);
            }
            if (host.getListener() != null) {
                host.getListener().onTrackResizeAt(data, toLeft, newStart, newEnd);
            }
            // Stored so that onResizeEnd can report the final range.
            lastStart = newStart;
            lastEnd = newEnd;
        }

        private double lastStart;
        private double lastEnd;

        @Override
        public void onResizeEnd(MarkerDecor decor, boolean toLeft, float distance) {
            // Runs the move once more with the release distance so lastStart and lastEnd match it.
            // The listener therefore hears onTrackResizeAt before onTrackResize.
            onResizeMove(decor, toLeft, distance);
            if (host.getListener() != null) {
                host.getListener().onTrackResize(decor.getOwner().getData(), toLeft, lastStart, lastEnd);
            }
        }
    };

    /**
     * The shortest clip, in ms, that a trim may leave.
     */
    private static final double MIN_CLIP_MS = 100;

    public boolean isCoverMode() {
        return coverMode;
    }
}
