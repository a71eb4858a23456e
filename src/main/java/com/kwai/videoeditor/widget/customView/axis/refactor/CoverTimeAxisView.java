/*
 * Horizontal timeline for picking a cover frame. It lays out one thumbnail track view per non-tail
 * clip and keeps a fixed cursor 172dp from the left. It converts between scroll offset and
 * timeline time, so a user scroll seeks the bound player. Data arrives through TimeLineHandler:
 * setData queues message 1, which swaps pendingTimeLineData into timeLineData and rebuilds the
 * layout. Editor actions and non-user seeks queue message 2, which rebuilds data from the project
 * and then either relays out or only rescrolls. bindEditor must run before any message 2 or scroll
 * change, because both read videoEditor and videoPlayer.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.PlayerAction;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.models.editors.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoEditorCommonExtKt;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.utils.VideoProjectUtilExtKt;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Consumer;

import unnamed.Analytics;
import unnamed.CompositeDisposable;
import unnamed.DeviceIdProvider;
import unnamed.ErrorReporter;
import unnamed.FadeCalculator;
import unnamed.PlayerTrackType;
import unnamed.ThumbnailHolder;
import unnamed.ThumbnailLoader;
import unnamed.TimeAxisHost;
import unnamed.TimelineConfig;
import unnamed.TimelineUtils;
import unnamed.VideoTrackManager;
import unnamed.WeakRefHandler;

public class CoverTimeAxisView extends FrameLayout implements TimeAxisHost {
    /**
     * Holds the view weakly; a message that arrives after the view is gone or detached clears the
     * whole queue instead of touching the view.
     */
    public static class TimeLineHandler extends WeakRefHandler<CoverTimeAxisView> {
        /**
         * Last action received with message 2, kept across messages so a seek-triggered message 2,
         * which carries no action object, reuses the previous one.
         */
        public VideoEditor.OperationAction operationAction = VideoEditor.OperationAction.NONE;

        public TimeLineHandler(CoverTimeAxisView view) {
            super(view);
        }

        @Override
        public void handleMessage(Message message) {
            CoverTimeAxisView view = getTarget();
            if (view == null || !view.isAttachedToWindow()) {
                removeCallbacksAndMessages(null);
                return;
            }
            int what = message.what;
            // Message 1 applies pending data; message 2 rebuilds data from the project at the
            // player's clamped playback time; other codes are ignored.
            if (what != 1) {
                if (what == 2) {
                    Object obj = message.obj;
                    if (obj != null) {
                        this.operationAction = (VideoEditor.OperationAction) obj;
                    }
                    TimeLineData data = VideoProjectUtilExtKt.buildTimeLineData(FadeCalculator.INSTANCE, view.videoEditor.getProject(), TimelineUtils.playerToAxisTime(view.videoEditor.getProject(), view.videoPlayer.getClampedPlaybackTime()), 1.0f, TimelineConfig.Companion.get());
                    data.setOperationAction(this.operationAction);
                    // Changed content goes through setData, which queues message 1 for a full
                    // relayout; equal content with only a moved current time just rescrolls, so
                    // the track views are not rebuilt.
                    if (!data.contentEquals(view.timeLineData)) {
                        view.setData(data);
                    } else if (data.getCurrentTime() != view.timeLineData.getCurrentTime()) {
                        view.timeLineData.setCurrentTime(data.getCurrentTime());
                        view.scrollToTime(view.timeLineData.getCurrentTime(), false);
                    }
                }
            } else {
                // Several setData calls can queue several message 1s with only the latest data
                // pending; since pendingTimeLineData is nulled below, a later message 1 would
                // otherwise set timeLineData to null.
                removeMessages(1);
                view.timeLineData = view.pendingTimeLineData;
                view.pendingTimeLineData = null;
                view.refreshLayout();
                view.scrollToTime(view.timeLineData.getCurrentTime(), false);
            }
        }
    }

    /**
     * Runs after each relayout, posted from refreshLayout: it resets the operation action to NONE
     * and scrolls back to the current time, so the rebuilt tracks show the same moment under the
     * cursor.
     */
    public class ActionHandler {
        public void onActionChanged() {
            if (CoverTimeAxisView.this.timeLineData.getOperationAction() != VideoEditor.OperationAction.COPY && CoverTimeAxisView.this.timeLineData.getOperationAction() != VideoEditor.OperationAction.SPLIT && CoverTimeAxisView.this.timeLineData.getOperationAction() != VideoEditor.OperationAction.DELETE) {
                if (CoverTimeAxisView.this.timeLineData.getOperationAction() == VideoEditor.OperationAction.ADD) {
                }
            }
            CoverTimeAxisView.this.timeLineData.setOperationAction(VideoEditor.OperationAction.NONE);
            CoverTimeAxisView.this.scrollToTime(CoverTimeAxisView.this.timeLineData.getCurrentTime(), false);
        }
    }

    public MyHorizontalScrollView scrollView;
    public VideoEditor videoEditor;
    public VideoPlayer videoPlayer;
    /**
     * Data the track views are built from; replaced only when message 1 is handled.
     */
    public TimeLineData timeLineData;
    /**
     * Data handed to setData and waiting for message 1; null once applied.
     */
    public TimeLineData pendingTimeLineData;
    public FrameLayout timelineContainer;
    /**
     * Owns the track views in timelineContainer; the time and position lookups pair its views by
     * index with timeLineData's clip tracks.
     */
    public final VideoTrackManager trackController = new VideoTrackManager(this, true);
    public WeakRefHandler handler = new TimeLineHandler(this);
    public ActionHandler actionHandler = new ActionHandler();
    /**
     * Holds the editor and player subscriptions made in bindEditor; clearSubscriptions clears
     * them.
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Timeline time at the current scroll offset, rewritten on every scroll change.
     */
    public double currentPts = 0.0;
    /**
     * Fixed marker for the chosen time; scrolling moves the tracks beneath it.
     */
    public View cursorView;

    public CoverTimeAxisView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CoverTimeAxisView(@NonNull Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CoverTimeAxisView(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void clearSubscriptions() {
        this.subscriptions.clear();
    }

    public void onStateChanged(boolean changed) {

    }

    @Override
    public void onMarkerUnselected(MarkerView markerView) {

    }

    @Override
    public void onMarkerDragStart(MarkerView markerView) {

    }

    @Override
    public void selectMarker(MarkerView markerView, boolean selected) {

    }

    /**
     * The container starts 172dp from the left and the cursor sits on that line, so scrolling to
     * the offset x places the given time under the cursor.
     */
    public void scrollToTime(double time, boolean smooth) {
        int x = getPositionByTime(time);
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }

    @Override
    public MarkerView getSelectedMarkerView() {
        return null;
    }

    @Override
    public boolean isMarkerSelected(MarkerView markerView) {
        return false;
    }

    @Override
    public List<TimeLineData.AudioTrack> getAudioTracks() {
        return timeLineData.getAudioTracks();
    }

    @Override
    public void onMarkerDragEnd(MarkerView markerView) {
    }

    @Override
    public void onMarkerSelected(MarkerView markerView) {
    }

    public void onTransitionSelected(TransitionTrackView transitionTrackView) {

    }

    @Override
    public void refresh() {
    }

    @Override
    public NewTimeAxisView.KeyFrameListener getKeyFrameListener() {
        return null;
    }

    @Override
    public NewTimeAxisView.TimeAxisListener getListener() {
        return null;
    }

    @Override
    public int getDisplayMode() {
        return 0;
    }

    @Override
    public double getCurrentPts() {
        return this.currentPts;
    }

    @Override
    public double getDuration() {
        // Sum of all clip durations including tail clips, e.g. clips of 3000 and 2000 plus a 1000
        // tail give 6000.
        double total = 0.0;
        Iterator it = this.timeLineData.getClipTracks().iterator();
        while (it.hasNext()) {
            total += ((TimeLineData.ClipTrack) it.next()).getDuration();
        }
        return total;
    }

    @Override
    public double getDurationWithoutTail() {
        // Same sum without tail clips, matching the clips that addTrackViews turns into views; the
        // example above gives 5000.
        double total = 0.0;
        Iterator it = this.timeLineData.getClipTracks().iterator();
        while (it.hasNext()) {
            TimeLineData.ClipTrack track = (TimeLineData.ClipTrack) it.next();
            if (track.getClipType() != PlayerTrackType.Companion.getTailType()) {
                total += track.getDuration();
            }
        }
        return total;
    }

    // Left edge of a track view inside the timeline container.
    public static int getLeftMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    // Right edge of a track view inside the timeline container.
    public static int getRightEdge(View view) {
        // Computed from the params width, not the measured width, so the view needs an explicit
        // pixel width in its layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return layoutParams.leftMargin + layoutParams.width;
    }

    @Override
    public int getPositionByTime(double time) {
        double startTime = 0.0;
        // Negative times are rejected with an exception; with no track views every time maps to
        // offset 0.
        if (time < 0.0) {
            throw new InvalidParameterException("ms = " + time);
        }
        if (this.trackController.isEmpty()) {
            return 0;
        }
        int position = -1;
        List<VideoTrackView> trackViews = this.trackController.getTrackViews();
        int index = 0;
        // Walks the clips in order while tracking each clip's start time; a time past a clip's end
        // records that view's right edge and moves on, so a time beyond the last clip returns the
        // last right edge. Example: with clips of 3000 and 2000, time 4000 skips the first (4000 >
        // 3000) and returns the second view's left margin plus timeToOffset(1000). A time exactly
        // at a clip's end stays in that clip, because the test is strictly greater.
        for (TimeLineData.TrackData track : this.timeLineData.getClipTracks()) {
            // Returns 0 when the clips outnumber the track views, as when a tail clip has no view.
            if (index >= trackViews.size()) {
                return 0;
            }
            VideoTrackView trackView = trackViews.get(index);
            double endTime = track.getDuration() + startTime;
            if (time > endTime) {
                index++;
                position = getRightEdge(trackView);
                startTime = endTime;
                continue;
            }
            return (int) (getLeftMargin(trackView) + trackView.timeToOffset(time - startTime));
        }
        return position;
    }

    @Override
    public double getTimeByPosition(int position, boolean applySpeed) {
        double trackTime;
        // Negative offsets and an empty controller both give time 0.
        if (position < 0) {
            return 0.0;
        }
        if (this.trackController.isEmpty()) {
            return 0.0;
        }
        Iterator<VideoTrackView> it = this.trackController.getTrackViews().iterator();
        double startTime = 0.0;
        int index = 0;
        double result = -1.0d;
        while (it.hasNext()) {
            VideoTrackView trackView = it.next();
            TimeLineData.ClipTrack track = (TimeLineData.ClipTrack) this.timeLineData.getClipTracks().get(index);
            // An offset up to a view's right edge belongs to that view. Inside the view it is
            // converted with offsetToTime; at or before the view's left margin, such as in a gap,
            // it snaps to the clip's start time. With applySpeed, both the in-clip time and each
            // skipped clip's duration are divided by the clip speed, e.g. a 4000 clip at speed 2
            // counts as 2000.
            if (position <= getRightEdge(trackView)) {
                if (position > getLeftMargin(trackView)) {
                    return startTime + (applySpeed
                            ? trackView.offsetToTime(position - getLeftMargin(trackView)) / track.getSpeed()
                            : trackView.offsetToTime(position - getLeftMargin(trackView)));
                }
                return startTime;
            }
            if (applySpeed) {
                trackTime = track.getDuration() / track.getSpeed();
            } else {
                trackTime = track.getDuration();
            }
            // Past the last view the accumulated total is returned; the initial -1 survives only
            // if there are no views to walk.
            result = startTime + trackTime;
            index++;
            startTime = result;
        }
        return result;
    }

    public int getTotalLength() {
        return this.trackController.getTotalLength();
    }

    @Override
    public List<TimeLineData.ClipTrack> getVideoTracks() {
        return this.timeLineData.getClipTracks();
    }


    /**
     * Rebuilds the tracks from timeLineData in this order: drop the old views, set the shared
     * time-per-pixel scale, add the new views, then place the container.
     */
    public final void refreshLayout() {
        clearTrackViews();
        // Static scale shared by all marker views, chosen so one thumbnail width spans 1000 time
        // units; e.g. a 100px thumbnail gives 10 per pixel.
        MarkerView.msPerPixel = 1000.0f / getContext().getResources().getDimension(R.dimen.thumbnail_width);
        addTrackViews();
        ViewGroup.MarginLayoutParams frameLayout = (ViewGroup.MarginLayoutParams) timelineContainer.getLayoutParams();
        // The left margin puts time 0 under the cursor line; the right margin lets the content's
        // end scroll up to the cursor, less 1.5dp. Example: a 720px screen at density 2 gives left
        // 344 and right 720 - 344 - 3 = 373.
        frameLayout.leftMargin = DeviceIdProvider.dpToPx(172.0f);
        frameLayout.rightMargin = (DeviceIdProvider.getScreenWidth(getContext()) - frameLayout.leftMargin) - DeviceIdProvider.dpToPx(1.5f);
        timelineContainer.setLayoutParams(frameLayout);
        // Posted so the action reset and rescroll run after the new views are laid out; the
        // context must be an Activity for the cast to succeed, and a finishing activity skips the
        // step.
        post(() -> {
            if (!((Activity) getContext()).isFinishing()) {
                actionHandler.onActionChanged();
            }
        });
    }

    public final void addTrackViews() {
        // Tail clips get no view; each view hides its duration and volume labels and starts
        // loading thumbnails when it has a holder, and the controller refreshes once after all
        // views are added.
        for (TimeLineData.ClipTrack track : this.timeLineData.getClipTracks()) {
            if (track.getClipType() != PlayerTrackType.Companion.getTailType()) {
                VideoTrackView trackView = this.trackController.createTrackView(getContext(), track);
                trackView.setEnableShowDurationLabel(false);
                trackView.setEnableShowVolumeLabel(false);
                this.timelineContainer.addView(trackView);
                ThumbnailHolder thumbnailHolder = trackView.getThumbnailHolder();
                if (thumbnailHolder != null) {
                    ThumbnailLoader.getInstance().load(thumbnailHolder);
                }
            }
        }
        this.trackController.refresh();
    }

    /**
     * Only stores the data and queues message 1, so timeLineData still holds the old data right
     * after this call.
     */
    public void setData(TimeLineData timeLineData) {
        this.pendingTimeLineData = timeLineData;
        this.handler.sendEmptyMessage(1);
    }

    public final void initView() {
        inflate(getContext(), R.layout.widget_cover_time_axis, this);
        cursorView = findViewById(R.id.cover_cursor);
        scrollView = findViewById(R.id.scroll_view);
        this.scrollView.addOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollStop(boolean fromUser) {
                // Logged on every scroll stop, whether or not the user started the scroll.
                Analytics.logEvent("edit_cover_rerang");
            }

            @Override
            public void onScrollChanged(boolean fromUser, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Offset to time without speed; a negative result is reported but is still stored
                // as currentPts.
                double time = CoverTimeAxisView.this.getTimeByPosition(scrollX, false);
                if (time < 0.0d) {
                    String message = "exception on NewTimeAxisView-->init(), tc:" + time;
                    ErrorReporter.INSTANCE.report(message, "CoverTimeAxisView");
                }
                CoverTimeAxisView.this.currentPts = time;

                // Divided by 1000 before the conversion to player time, the reverse of the
                // multiply by 1000 in bindEditor's seek subscriber.
                time /= 1000.0;
                double playerTime = TimelineUtils.axisToPlayerTime(CoverTimeAxisView.this.videoEditor.getProject(), time);
                // Only user scrolls seek the player; programmatic scrolls from scrollToTime still
                // update currentPts and the visible thumbnails.
                if (CoverTimeAxisView.this.videoPlayer != null && fromUser) {
                    CoverTimeAxisView.this.videoPlayer.seekTo(playerTime, PlayerAction.FROM_USER);
                }
                CoverTimeAxisView.this.trackController.updateVisibleTracks();
                CoverTimeAxisView.this.trackController.loadVisibleThumbnails();
            }
        });
        initTimelineContainer();
    }


    public final void initTimelineContainer() {
        this.timelineContainer = findViewById(R.id.cover_timeline_view_container);
        // Positioned now and again on every cursor layout change, because the centring needs the
        // cursor's width, which is 0 until it is laid out.
        updateCursorPosition();
        cursorView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> updateCursorPosition());
    }

    public void updateCursorPosition() {
        // Centres the cursor on the 172dp line that refreshLayout uses as the container's left
        // margin; e.g. a 344px line and a 10px-wide cursor give translation 339.
        cursorView.setTranslationX(((float) (DeviceIdProvider.dpToPx(172.0f))) - ((float) (cursorView.getWidth() / 2)));
    }


    /**
     * Must run before addTrackViews, so the old views and the controller's state are both dropped.
     */
    public final void clearTrackViews() {
        this.timelineContainer.removeAllViews();
        this.trackController.clear();
    }

    /**
     * Stores the editor and player, then subscribes to editor actions and player seeks, keeping
     * both subscriptions in subscriptions.
     */
    public void bindEditor(VideoEditor videoEditor, VideoPlayer videoPlayer) {
        this.videoEditor = videoEditor;
        this.videoPlayer = videoPlayer;

        subscriptions.add(VideoEditorCommonExtKt.getActionFlowable(videoEditor).subscribe((Consumer<VideoEditor.OperationAction>) operationAction -> {
            // Each non-ignored action replaces any queued message 2, so bursts of actions are
            // handled once, with the newest action.
            if (!VideoProjectUtilExtKt.isIgnoredAction(FadeCalculator.INSTANCE, operationAction)) {
                handler.removeMessages(2);
                Message obtain = Message.obtain();
                obtain.what = 2;
                obtain.obj = operationAction;
                handler.sendMessage(obtain);
            }
        }, (Consumer<Throwable>) throwable -> {
        }));
        subscriptions.add(this.videoPlayer.getSeekFlowable().subscribe((Consumer<PlayerAction>) playerAction -> {
            // Seeks not made by the user queue message 2 to resync with the player. User seeks,
            // such as the ones onScrollChanged sends, only update the stored current time, scaled
            // by 1000, so the view does not scroll itself back.
            if (playerAction != PlayerAction.FROM_USER) {
                handler.removeMessages(2);
                Message obtain = Message.obtain();
                obtain.what = 2;
                handler.sendMessage(obtain);
            } else {
                timeLineData.setCurrentTime(TimelineUtils.playerToAxisTime(this.videoEditor.getProject(), this.videoPlayer.getClampedPlaybackTime()) * 1000.0);
            }
        }, (Consumer<Throwable>) throwable -> {
        }));
    }
}
