/*
 * Builds and drives the editing timeline: clip thumbnails and transitions sit in one container,
 * audio, tag, text, effect and overlay markers sit in a second container, and a cursor stays fixed
 * at the horizontal centre of the screen. setData stores the new data and posts a reload to the
 * handler, which swaps that data in and rebuilds every view in setupData. bind subscribes to
 * editor and player actions; each action posts a refresh, which diffs fresh data against the shown
 * data and then reloads everything, patches the changed items or only scrolls to the current time.
 * Scrolling maps the left scroll pixel to timeline milliseconds and seeks the player when the user
 * drags. Selection lives in selectedMarker and TimeLineState, and drag handles come from
 * attachDecor with MarkerDragListener. bind must run before the first data or scroll event,
 * because setupData and the scroll listener both read videoEditor and videoPlayer.
 */
package com.kwai.videoeditor.widget.customView.axis.refactor;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.videoeditor.PlayerAction;
import com.kwai.videoeditor.R;
import com.kwai.videoeditor.freepoint.KeyPointView;
import com.kwai.videoeditor.models.editors.VideoEditor;
import com.kwai.videoeditor.mvpModel.manager.VideoEditorCommonExtKt;
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer;
import com.kwai.videoeditor.mvpPresenter.EditorTransitionDialogPresenter;
import com.kwai.videoeditor.proto.kn.VideoEditMode;
import com.kwai.videoeditor.utils.TimeLineDataUtils;
import com.kwai.videoeditor.utils.VideoProjectUtilExtKt;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;
import com.kwai.videoeditor.widget.customView.axis.refactor.view.VideoMarkerView;
import com.kwai.videoeditor.widget.customView.customeditorview.OperationScaleView;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import unnamed.AnimationHelper;
import unnamed.AudioAsset;
import unnamed.AudioUtils;
import unnamed.BusManager;
import unnamed.ClickFilter;
import unnamed.Clip;
import unnamed.DensityUtils;
import unnamed.DeviceIdProvider;
import unnamed.DisplayModeUtils;
import unnamed.DisposableGroup;
import kotlinx.coroutines.DisposableHandle;
import unnamed.DraggableMarker;
import unnamed.ErrorReporter;
import io.reactivex.functions.Consumer;
import unnamed.FadeCalculator;
import unnamed.LayeredMarker;
import unnamed.MarkerDecor;
import unnamed.MarkerPositioner;
import unnamed.MarkerRecordEvent;
import unnamed.MarkerViewManager;
import unnamed.SelectionListener;
import unnamed.SubtitleMarkerDecor;
import unnamed.TextTrackItem;
import unnamed.ThumbnailHolder;
import unnamed.ThumbnailLoader;
import unnamed.TimeAxisHost;
import unnamed.TimelineConfig;
import unnamed.TimelineLogger;
import unnamed.TimelineMetrics;
import unnamed.TimelineUtils;
import unnamed.Transformer;
import unnamed.VideoTrackManager;
import unnamed.WeakRefHandler;

/**
 * Acts as the TimeAxisHost that its track manager and marker manager call back into, so those
 * callbacks reach the presenter through TimeAxisListener.
 */
public class NewTimeAxisView extends FrameLayout implements TimeAxisHost {
    /**
     * Receives key frame times from updateKeyFrame and updateKeyFrameById, which call it without a
     * null check, so it must be set before those run.
     */
    public KeyFrameListener keyFrameListener;
    public KeyPointView musicKeyPointView;
    /**
     * Every refresh, reload and delayed decor attach goes through this handler, so all of them run
     * later on the handler's looper, and the handler drops all of them once the view has detached.
     */
    public WeakRefHandler handler = new TimeLineHandler(this);
    //管理VideoTrackView,TransitionTrackView
    public final VideoTrackManager trackManager = new VideoTrackManager(this, false);
    /**
     * Created in findViews and bound to tagMarkerContainer, facemagicBg and musicKeyPointView; it
     * owns every marker that is not a clip track.
     */
    public MarkerViewManager markerController;
    public VideoEditor videoEditor;
    public VideoPlayer videoPlayer;
    /**
     * Integer mode code set through setDisplayMode; the cursor height, the background row and the
     * placeholder logic each branch on its value.
     */
    public int displayMode = 0;
    /**
     * Passed to trackManager on the next applyDisplayMode; setIsNeedHighLightTrack is the only
     * setter that also pushes it to trackManager at once.
     */
    public boolean highLightTrack = false;
    // visibility applied to the icons of the transition views
    public int trackDisplayIndex = 0;
    /**
     * Keeps the selected segment id, the last display mode and the expanded track index across
     * full rebuilds, so applyOperationState can restore them afterwards.
     */
    public TimeLineState selectionState = new TimeLineState();
    /**
     * Id of the clip whose transition view is highlighted; -1 after clearTransitionSelection, and
     * 0 when a clicked transition had no data.
     */
    public long selectedTransitionId = -1L;
    /**
     * 允许添加片尾
     */
    public boolean enableAddTail = true;

    /**
     * Holds facemagicBg first, then the record placeholder and the audio, tag, face magic, video
     * marker, text and overlay markers; several of them are placed below facemagicBg by id.
     */
    public RelativeLayout tagMarkerContainer;
    /**
     * Holds the clip track views, their transition views, audio line views, effect markers and the
     * recording view; its left margin puts timeline zero under the centred cursor.
     */
    public FrameLayout markerContainer;

    /**
     * cursor align center
     */
    public View cursorView;

    /**
     * Its horizontal scroll offset in pixels is the timeline position under the cursor;
     * positionToTime and timeToPosition convert between that offset and milliseconds.
     */
    public MyHorizontalScrollView scrollView;

    /**
     * Data currently drawn; it is replaced only when the handler processes a reload, and
     * applyChanges patches single items of it in place.
     */
    @Nullable
    public TimeLineData timeLineData;
    /**
     * Holds the most recent setData argument until the handler runs; several calls before that
     * leave only the last one, since the reload drops the extra queued messages.
     */
    public TimeLineData pendingTimeLineData;
    public ImageView addButton;

    public View addTrailerView;

    /**
     * Timeline milliseconds under the cursor as of the last scroll event, computed without clip
     * speed, so it can differ from the player's own clock.
     */
    public double currentPts = 0.0;
    /**
     * The single marker or clip view that is selected; null when nothing is selected. Every select
     * and deselect path writes it.
     */
    public MarkerView selectedMarker;
    public TimeAxisListener listener;
    public OperationScaleView scaleView;
    public BusManager busManager;
    /**
     * Last recording event from the bus; updateRecordView grows its view while recording is true.
     */
    public MarkerRecordEvent markerRecordHolder;
    public View selectCover;
    public View facemagicBg;
    public TextView originSoundText;

    /**
     * True from the start of a move or stretch until its end, finish, cancel or release; while
     * true, scrolling does not change the current track index and selectMarkerById ignores
     * deselect requests.
     */
    public boolean dragging = false;

    /**
     * Holds the editor and player subscriptions made in bind, which release clears.
     */
    public DisposableGroup disposables = new DisposableGroup();
    /**
     * Last key frame time returned by the marker manager; it is handed to keyFrameListener each
     * time it changes.
     */
    public Double currentKeyFrame = null;

    /**
     * Every constructor ends in init2, so the child views, the scroll listener and the marker
     * manager exist before any setter can run.
     */
    public NewTimeAxisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init2();
    }

    public NewTimeAxisView(@NonNull Context context) {
        super(context);
        init2();
    }

    public NewTimeAxisView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public NewTimeAxisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init2();
    }

    public void setListener(TimeAxisListener listener) {
        this.listener = listener;
    }

    @Override
    public TimeAxisListener getListener() {
        return listener;
    }

    public void setKeyFrameListener(KeyFrameListener keyFrameListener) {
        this.keyFrameListener = keyFrameListener;
    }

    @Override
    public KeyFrameListener getKeyFrameListener() {
        return keyFrameListener;
    }

    /**
     * addTrailerView comes from findViews, so this needs a constructed view; whether the entry is
     * visible is decided later in addVideoTracks.
     */
    public void setEnableAddTail(boolean enable) {
        enableAddTail = enable;
        addTrailerView.setClickable(enable);
    }

    /**
     * While a dialog edits the selected track's layer the timeline keeps that track highlighted;
     * mode is the dialog's category (DialogTypeUtils.getEditMode).
     */
    public void setEditMode(boolean editing, int mode) {
        // Stores only the highlight flag; it reaches trackManager at the next applyDisplayMode,
        // unlike setIsNeedHighLightTrack which pushes it at once.
        setForceHighLightTrack(editing);
    }

    public void setForceHighLightTrack(boolean highLight) {
        highLightTrack = highLight;
    }

    public void setIsNeedHighLightTrack(boolean highLight) {
        highLightTrack = highLight;
        trackManager.setHighLight(highLight);
    }

    /**
     * Updates the transition views that exist now and keeps the value for the ones created by the
     * next rebuild.
     */
    public void setTransitionTrackViewVisiable(int visibility) {
        for (int i = 0; i < markerContainer.getChildCount(); i++) {
            if (markerContainer.getChildAt(i) instanceof TransitionTrackView) {
                ((TransitionTrackView) markerContainer.getChildAt(i)).setIconVisable(visibility);
            }
        }
        trackDisplayIndex = visibility;
    }

    @Override
    public void onMarkerDragEnd(MarkerView view) {
        if (listener != null) {
            listener.onMarkerDragEnd(view.getData());
        }
    }

    /**
     * Every marker view the manager finds for the segment's id gets the new data, so a segment
     * drawn by several views stays consistent; the cast requires a TrackData segment.
     */
    public <T extends TimeLineData.Segment> void updateMarkerData(T data) {
        List<MarkerView> sameViews = markerController.findMarkersByStart(data.getId());
        for (MarkerView view : sameViews) {
            view.setData((TimeLineData.TrackData) data);
        }
    }

    @Override
    public void onMarkerLongPress(MarkerView view) {
        listener.onMarkerLongPress(view.getData());
    }

    /**
     * Selecting fades the background from 0xFF to 100 alpha over 210 ms, deselecting resets it to
     * 0xFF at once; transitions next to the clip are hidden while it is selected and shown again
     * when it is not.
     */
    public final void setVideoTrackSelected(MarkerView markerView, boolean isSelected) {
        if (isSelected) {
            AnimationHelper.INSTANCE.animateAlpha(facemagicBg, 0xFF, 100, 210);
        } else {
            facemagicBg.getBackground().setAlpha(0xFF);
        }
        markerController.setSelectedState(markerView, isSelected);
        if (isSelected) {
            ((VideoTrackView) markerView).setSelectedState(false, 0);
        }
        updateTransitionVisibility(markerView, !isSelected);
    }

    /**
     * shows or hides the transitions on both sides of the track
     */
    public final void updateTransitionVisibility(MarkerView markerView, boolean show) {
        if (markerView == null) {
            return;
        }
        List<VideoTrackView> videoTrackViewList = trackManager.getTrackViews();
        int index = videoTrackViewList.indexOf(markerView);
        MarkerView left = null;
        if ((index - 1) >= 0) {
            left = videoTrackViewList.get(index - 1);
        }
        if (left != null && left.getData() != null) {
            TransitionTrackView mLeftTransitionView = trackManager.findTransitionView(left.getData().getId());
            if (mLeftTransitionView != null) {
                mLeftTransitionView.setVisibility(show ? VISIBLE : INVISIBLE);
            } else {
                TimelineLogger.Companion.log("leftView transitionView is null", "NewTimeAxisView");
            }
        }
        if (markerView.getData() != null) {
            TransitionTrackView mCurTransitionView = trackManager.findTransitionView(markerView.getData().getId());
            if (mCurTransitionView != null) {
                mCurTransitionView.setVisibility(show ? VISIBLE : INVISIBLE);
            } else {
                VideoEditor.OperationAction operationAction = timeLineData != null ? timeLineData.getOperationAction() : null;
                TimelineLogger.Companion.log("curTransitionView is null, isShow: " + show + "index: " + (index + 1) + "count: " + videoTrackViewList.size() + "action: " + operationAction, "NewTimeAxisView");
            }
        }
    }

    /**
     * Brings the background back from alpha 100 to 0xFF over 200 ms and clears the marker's
     * selected state in the manager.
     */
    public final void fadeInMarker(MarkerView selectedMarker) {
        markerController.setSelectedState(selectedMarker, false);
        AnimationHelper.INSTANCE.animateAlpha(facemagicBg, 100, 0xFF, 200);
    }

    /**
     * Shrinks and dims the background row and resets the cursor height, all over 200 ms; the decor
     * is attached through the handler 260 ms later, after these animations have ended.
     */
    public final void animateMarkerExpand(MarkerView selectedMarker) {
        markerController.setSelectedState(selectedMarker, true);
        ValueAnimator valueAnimator = AnimationHelper.INSTANCE.animateHeight(facemagicBg, TimelineMetrics.BG_HEIGHT, TimelineMetrics.BG_SHRUNK_HEIGHT, 200);
        // Kept so updateBackground can cancel this height animation before setting the background
        // size itself.
        animator = valueAnimator;
        AnimationHelper.INSTANCE.animateAlpha(facemagicBg, 0xFF, 100, 200);
        AnimationHelper.INSTANCE.animateHeight(cursorView, cursorView.getHeight(), TimelineMetrics.CURSOR_HEIGHT_NORMAL, 200);
        Message msg = Message.obtain();
        msg.what = HANDLE_ADD_BTN_DISMISS;
        handler.sendMessageDelayed(msg, 260);

    }


    /**
     * Reverses animateMarkerExpand: the background grows back to full height and full alpha over
     * 200 ms.
     */
    public final void selectMarkerWithAnimation(MarkerView selectedMarker) {
        markerController.setSelectedState(selectedMarker, false);
        animator = AnimationHelper.INSTANCE.animateHeight(facemagicBg, TimelineMetrics.BG_SHRUNK_HEIGHT, TimelineMetrics.BG_HEIGHT, 200);
        AnimationHelper.INSTANCE.animateAlpha(facemagicBg, 100, 0xFF, 200);
    }

    /**
     * Full rebuild from timeLineData. Clips are added before markers because updateBgWidth and the
     * video marker layout read the clip layout params. Restoring the selection is posted so it
     * runs after layout, and it is skipped when the activity is finishing; the context must be an
     * Activity for that cast.
     */
    public final void setupData() {
        resetViews();
        // One thumbnail width stands for one second: for a 60 px thumbnail, 1000 / 60 gives about
        // 16.7 ms per pixel, which every marker then uses for its pixel to time conversion.
        MarkerView.msPerPixel = 1000f / getContext().getResources().getDimension(R.dimen.thumbnail_width);
        addVideoTracks();
        layoutMarkers();
        updateOriginSoundText();
        setDisplayMode(displayMode);
        markerController.relayoutAllMarkers();
        post(() -> {
            if (!((Activity) getContext()).isFinishing()) {
                selectionState.applyOperationState();
            }
        });
    }

    /**
     * Places each kind of marker the manager creates: audio by track type and view class, then
     * effect, tag, face magic, video marker, text and overlay markers, with attachTo run once the
     * video markers are in. timeLineData must be set, as it is dereferenced without a check.
     */
    public final void layoutMarkers() {
        View markerTagRecord = markerController.getMusicPlaceHolder(getContext());
        // The placeholder can come back from the manager on each rebuild; its earlier params are
        // reused, and new ones are built only the first time.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markerTagRecord.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(33f));
            params.topMargin = TimelineMetrics.TAG_TOP_MARGIN + TimelineMetrics.TRACK_TOP_MARGIN;
            params.leftMargin = TimelineMetrics.TAG_LEFT_MARGIN;
            params.rightMargin = TimelineMetrics.SCREEN_WIDTH / 2;
        }
        markerTagRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps, so a double tap opens the record flow
                // only once; listener must be set.
                if (!ClickFilter.isFastClick(v)) {
                    listener.onRecordTagClick();
                }
            }
        });
        tagMarkerContainer.addView(markerTagRecord, params);

        // Floating audio (track type 4) is counted first because the grey border depends on the
        // total: with two such tracks floatSize is 2 and each gets a border, with one it gets
        // none.
        int floatSize = 0;
        for (TimeLineData.AudioTrack audio : timeLineData.getAudioTracks()) {
            if (audio.getTrackType() == 4) {
                floatSize++;
            }
        }
        for (TimeLineData.AudioTrack audio : timeLineData.getAudioTracks()) {
            // One track can yield several views, such as the body and a line view, so each is
            // placed by its class and not by the track.
            for (MarkerView view : markerController.addMarkers(getContext(), audio)) {
                TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) view.getData();
                if (audioTrack.getTrackType() == 4) {
                    if (view instanceof AudioMarkerView) {
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlp.topMargin = TimelineMetrics.TAG_TOP_MARGIN + TimelineMetrics.TRACK_TOP_MARGIN;
                        tagMarkerContainer.addView(view, rlp);
                        AudioMarkerView trackView = ((AudioMarkerView) view);
                        trackView.setGreyBorderVisibility(floatSize > 1);
                    } else if (view instanceof MarkerLineView) {
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlp.topMargin = TimelineMetrics.TRACK_HEIGHT + TimelineMetrics.LINE_TOP_OFFSET;
                        tagMarkerContainer.addView(view, rlp);
                    }
                } else {
                    // For other track types the line view goes into markerContainer next to the
                    // clips, and the body goes under the background row, two spacings down.
                    if (view instanceof AudioMarkerViewLine) {
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlp.topMargin = TimelineMetrics.AUDIO_TOP_MARGIN + TimelineMetrics.TRACK_SPACING;
                        markerContainer.addView(view, rlp);
                    } else {
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        rlp.addRule(RelativeLayout.BELOW, facemagicBg.getId());
                        rlp.topMargin = TimelineMetrics.AUDIO_TOP_MARGIN + TimelineMetrics.TRACK_SPACING * 2;
                        tagMarkerContainer.addView(view, rlp);
                    }
                }
            }
        }

        for (TimeLineData.EffectTrack track : timeLineData.getEffectTracks()) {
            for (MarkerView view : markerController.addMarkers(getContext(), track)) {
                markerContainer.addView(view);
            }
        }

        for (TimeLineData.TagTrack track : timeLineData.getTagTracks()) {
            List<MarkerView> markerViews = markerController.addMarkers(getContext(), track);
            for (MarkerView markerView : markerViews) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Params are filled in after addView, so setLayoutParams on the next lines is what
                // applies the top margin.
                tagMarkerContainer.addView(markerView, layoutParams);
                layoutParams.topMargin = TimelineMetrics.TAG_TOP_MARGIN + TimelineMetrics.TRACK_TOP_MARGIN;
                markerView.setLayoutParams(layoutParams);
            }
        }

        // FaceMagicTracks
        for (TimeLineData.VideoTrack track : timeLineData.getVideoTracks()) {
            // Face magic markers are anchored below facemagicBg by its id, which is why resetViews
            // re-adds facemagicBg before markers are built.
            for (MarkerView view : markerController.addMarkers(getContext(), track)) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, facemagicBg.getId());
                layoutParams.topMargin = TimelineMetrics.TRACK_TOP_MARGIN;
                tagMarkerContainer.addView(view, layoutParams);
            }
        }

        for (TimeLineData.VideoMarkerTrack track : timeLineData.getVideoMarkerTracks()) {
            for (MarkerView view : markerController.addMarkers(getContext(), track)) {
                if (view instanceof VideoMarkerView) {
                    VideoMarkerView videoMarkerView = (VideoMarkerView) view;
                    // Video markers draw thumbnails, so a load is started for each; they sit below
                    // the record placeholder at the height the manager computes for the rows
                    // above.
                    ThumbnailLoader.getInstance().load(videoMarkerView.getThumbnailHolder());
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rlp.addRule(RelativeLayout.BELOW, markerTagRecord.getId());
                    rlp.topMargin = markerController.computeHeight();
                    tagMarkerContainer.addView(view, rlp);
                }
            }
        }
        // Run after the video markers are added and before text and overlay markers.
        markerController.attachTo(tagMarkerContainer);

        for (TimeLineData.TextTrack track : timeLineData.getTextTracks()) {
            for (MarkerView view : markerController.addMarkers(getContext(), track)) {
                if (view instanceof TextMarkerViewLine) {
                    // Line views of text tracks are placed by addTextLine, so their offset is
                    // defined in one place.
                    addTextLine(view);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = TimelineMetrics.TAG_TOP_MARGIN + TimelineMetrics.TRACK_TOP_MARGIN;
                    tagMarkerContainer.addView(view, layoutParams);
                }

            }
        }

        for (TimeLineData.OverlayTrack track : timeLineData.getOverlayTracks()) {
            List<MarkerView> markerViews = markerController.addMarkers(getContext(), track);
            for (MarkerView markerView : markerViews) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = TimelineMetrics.TAG_TOP_MARGIN + TimelineMetrics.TRACK_TOP_MARGIN;
                markerView.setLayoutParams(layoutParams);
                tagMarkerContainer.addView(markerView, layoutParams);
            }
        }
        // Recomputes the music key points once every marker exists.
        markerController.updateKeyPoints();
    }

    /**
     * The background spans from the first clip's left edge to the last clip's right edge: first
     * leftMargin 0, last leftMargin 900 and width 300 give 1200 px. With no clips the width is 0.
     * The key point view takes the same width from half the screen.
     */
    public final void updateBgWidth() {
        if (this.facemagicBg == null) {
            return;
        }

        List<VideoTrackView> mVideoTrackViewList = trackManager.getTrackViews();
        int bgWidth = 0;
        if (mVideoTrackViewList != null && trackManager.getTrackViews().size() > 0) {
            VideoTrackView firstVideoTrackView = mVideoTrackViewList.get(0);
            VideoTrackView lastVideoTrackView = mVideoTrackViewList.get(mVideoTrackViewList.size() - 1);

            ViewGroup.MarginLayoutParams firstParam = (ViewGroup.MarginLayoutParams) firstVideoTrackView.getLayoutParams();
            ViewGroup.MarginLayoutParams lastParam = (ViewGroup.MarginLayoutParams) lastVideoTrackView.getLayoutParams();

            bgWidth = lastParam.leftMargin - firstParam.leftMargin + lastParam.width;
        }

        ViewGroup.LayoutParams temp = facemagicBg.getLayoutParams();
        int targetWidth = bgWidth;

        temp.width = bgWidth;


        ((ViewGroup.MarginLayoutParams) temp).leftMargin = TimelineMetrics.TAG_LEFT_MARGIN;
        facemagicBg.setLayoutParams(temp);

        // Only the params object of the key point view is changed and the view is invalidated;
        // setLayoutParams is not called for it here.
        ViewGroup.LayoutParams musicKeyPointViewParams = musicKeyPointView.getLayoutParams();
        musicKeyPointViewParams.width = targetWidth;
        ((ViewGroup.MarginLayoutParams) musicKeyPointViewParams).leftMargin = TimelineMetrics.SCREEN_WIDTH / 2;
        musicKeyPointView.invalidate();
    }

    /**
     * With isMvc true the cover sits at a fixed spot left of the cursor: on a 1080 px screen with
     * a 60 px cover, targetMargin is 540 - 60 = 480 and the cover's margin is 480 - COVER_MARGIN.
     * With false it follows the first clip's on-screen left edge, and adding scrollX turns that
     * screen x into a content offset.
     */
    public void updateLeftMargins(boolean isMvc) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) selectCover.getLayoutParams();
        ViewGroup.MarginLayoutParams strigLayoutParams = (ViewGroup.MarginLayoutParams) originSoundText.getLayoutParams();
        int targetMargin;
        if (isMvc) {
            targetMargin = TimelineMetrics.SCREEN_WIDTH / 2 - TimelineMetrics.COVER_WIDTH;

            layoutParams.leftMargin = targetMargin - TimelineMetrics.COVER_MARGIN;
            // The sound text always sits left of the cover, one more COVER_MARGIN plus its own
            // width away.
            strigLayoutParams.leftMargin = layoutParams.leftMargin - TimelineMetrics.COVER_MARGIN - TimelineMetrics.SOUND_TEXT_WIDTH;
            selectCover.setLayoutParams(layoutParams);
            originSoundText.setLayoutParams(strigLayoutParams);
        } else {
            // This path needs markerContainer to have at least one child, which it has once clips
            // have been added.
            View firstTrackView = markerContainer.getChildAt(0);
            Rect rect = new Rect();
            firstTrackView.getGlobalVisibleRect(rect);
            targetMargin = rect.left - TimelineMetrics.COVER_WIDTH;

            layoutParams.leftMargin = targetMargin - TimelineMetrics.COVER_MARGIN + scrollView.getScrollX();
            strigLayoutParams.leftMargin = layoutParams.leftMargin - TimelineMetrics.COVER_MARGIN - TimelineMetrics.SOUND_TEXT_WIDTH;
            originSoundText.setLayoutParams(strigLayoutParams);
            selectCover.setLayoutParams(layoutParams);
        }

    }

    /**
     * Does nothing until data exists; otherwise the text and icon follow the origin sound flag.
     */
    public final void updateOriginSoundText() {
        if (this.timeLineData != null) {
            if (this.timeLineData.isOriginSoundOpen()) {
                this.originSoundText.setText(R.string.origin_sound_open);

                Drawable drawable = getContext().getDrawable(R.drawable.origin_voice_open);
                // setCompoundDrawables draws using the drawable's bounds, so the 25 dp square
                // bounds must be set first or the icon does not show at that size.
                int size = DeviceIdProvider.dp2px(25f);
                if (null != drawable) {
                    drawable.setBounds(0, 0, size, size);
                }
                originSoundText.setCompoundDrawables(null, drawable, null, null);
            } else {
                this.originSoundText.setText(R.string.origin_sound_close);
                Drawable drawable = getContext().getDrawable(R.drawable.origin_voice_close);
                int size = DeviceIdProvider.dp2px(25f);
                if (null != drawable) {
                    drawable.setBounds(0, 0, size, size);
                }
                originSoundText.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * The rebuild is deferred to the handler, so it never runs inside a caller's own layout or
     * event pass, and calls made before the handler runs collapse into one rebuild of the latest
     * data.
     */
    public void setData(TimeLineData timeLine) {
        this.pendingTimeLineData = timeLine;
        handler.sendEmptyMessage(HANDLE_RELOAD_DATA);

    }

    /**
     * Must be called before data or scroll events arrive. Both subscriptions post HANDLE_REFRESH
     * after removing any pending one, so a burst of actions leads to one rebuild; their error
     * consumers discard errors.
     */
    public void bind(VideoEditor videoEditor, VideoPlayer videoPlayer) {
        this.videoEditor = videoEditor;
        this.videoPlayer = videoPlayer;
        disposables.add(VideoEditorCommonExtKt.getActionObservable(videoEditor).subscribe(operation -> {
            // Actions that isIgnoredAction reports are dropped before any refresh is queued.
            if (VideoProjectUtilExtKt.isIgnoredAction(FadeCalculator.INSTANCE, operation)) {
                return;
            }
            handler.removeMessages(HANDLE_REFRESH);
            Message msg = Message.obtain();
            msg.what = HANDLE_REFRESH;
            // The operation rides along in msg.obj so the handler can store it on the new data as
            // its operation action.
            msg.obj = operation;
            handler.sendMessage(msg);
        }, throwable -> {
        }));

        disposables.add(this.videoPlayer.getPlayerActionObservable().subscribe(operation -> {
            // Player actions other than FROM_USER queue a smooth refresh that scrolls to the
            // playhead.
            if (operation != PlayerAction.FROM_USER) {
                handler.removeMessages(HANDLE_REFRESH);
                Message msg = Message.obtain();
                msg.what = HANDLE_REFRESH;
                Bundle bundle = new Bundle();
                bundle.putBoolean("time_line_smooth", true);
                msg.setData(bundle);
                handler.sendMessage(msg);
            } else {
                // FROM_USER is the action the scroll listener passes when it seeks, so here only
                // the stored time is updated and the axis does not scroll itself again; the player
                // time in seconds becomes milliseconds.
                timeLineData.setCurrentTime(this.videoPlayer.getCurrentTime() * 1000);
            }
        }, throwable -> {
        }));
    }

    /**
     * Disposes the bind subscriptions and the track manager's resources; the bus registration is
     * dropped separately in onDetachedFromWindow.
     */
    public void release() {
        disposables.clear();
        trackManager.release();
    }

    public void pauseTracks() {
        trackManager.pauseThumbnails();
    }

    public void resumeTracks() {
        trackManager.resumeThumbnails();
    }

    /**
     * The bus registration is bound to this view and undone in onDetachedFromWindow, so recording
     * events reach the view only while it is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        busManager = BusManager.getInstance();

        DisposableHandle disposable = busManager.register(MarkerRecordEvent.class,
                new Consumer<MarkerRecordEvent>() {
                    @Override
                    public void accept(MarkerRecordEvent markerRecordEvent) throws Exception {
                        onRecordEvent(markerRecordEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the event stream are reported and printed instead of
                        // reaching the bus.
                        ErrorReporter.Companion.report("", 0x2C0, throwable);
                        throwable.printStackTrace();
                    }
                });
        busManager.bind(this, disposable);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busManager.unbind(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // If the cursor has not been laid out yet its width reads 0, so the translation equals
        // half the screen width.
        alignCursor();
    }

    /**
     * applyScale runs before listener.onScaleChanged, so the listener sees the rescaled layout;
     * none of the callbacks check listener for null.
     */
    public final void bindScaleListener() {
        scaleView.setOnScaleListener(new OperationScaleView.OnScaleListener() {
            @Override
            public void onScaleStart(float scale) {
                listener.onScaleStart(scale);
            }

            @Override
            public void onScaleEnd(float scale) {
                listener.onScaleEnd(scale);
            }

            @Override
            public void onScaleChanged(float scale) {
                applyScale(scale);
                listener.onScaleChanged(scale);
            }
        });
    }

    /**
     * Inflates the layout and wires the scale and scroll listeners before findViews builds the
     * marker manager. The listener closures read markerController, which exists only after
     * findViews, so no scroll may happen before init2 returns.
     */
    public final void init2() {
        View.inflate(getContext(), R.layout.widget_time_axis, this);
        cursorView = findViewById(R.id.cursor);
        scrollView = findViewById(R.id.scroll_view);
        scaleView = findViewById(R.id.timeline_scale_operate_view);
        bindScaleListener();

        scrollView.addOnScrollChangedListener(new MyHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(boolean fromUser, int l, int t, int oldl, int oldt) {

                // Uses the speed-blind mapping, so the time matches clip durations on the axis; a
                // negative result is only logged.
                double ms = positionToTime(l, false);
                if (ms < 0) {
                    String s = "exception on NewTimeAxisView-->init(), tc:" + ms;
                    TimelineLogger.Companion.log(s, "NewTimeAxisView");
                }
                currentPts = ms;

                // Converts timeline ms to player seconds, so videoEditor must already be bound;
                // only user scrolls seek the player.
                double position = TimelineUtils.toPlayerTime(videoEditor.getProject(), ms / 1000);
                if (null != videoPlayer && fromUser) {
                    videoPlayer.seekTo(position, PlayerAction.FROM_USER);
                }
                // The recording placeholder is offered only in tag modes, where no type-4 audio
                // plays at this time and the selected marker is not of type 2, 3 or 19.
                markerController.setPlaceholderEnabled(!isAudioEffectAt(position)
                        && DisplayModeUtils.isTagMode(displayMode) && !isSelectedMarkerEditable());

                trackManager.updateVisibleTracks();
                trackManager.loadVisibleThumbnails();
                if (!dragging) {
                    // The direction matters at a clip boundary: when scrolling right a position
                    // exactly at a clip's right edge already counts as the next clip.
                    trackManager.setCurrentIndex(getTrackIndex(l, (l > oldl)));
                }

                markerController.onRefresh();
                if (listener != null) {
                    listener.onScrollChanged(fromUser, l, t, oldl, oldt);
                }
            }

            @Override
            public void onScrollStateChanged(boolean isStart) {
                if (listener != null) {
                    listener.onScrollStateChanged(isStart);
                }
            }
        });

        findViews();
    }

    /**
     * Shows the closed origin sound icon before any data arrives; updateOriginSoundText replaces
     * it once data is set.
     */
    public final void updateStartView() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.origin_voice_close);
        int size = DeviceIdProvider.dp2px(25f);
        drawable.setBounds(0, 0, size, size);
        originSoundText.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Looks up the child views and sets margins so that timeline zero starts under the centred
     * cursor, then creates the marker manager and the click handlers.
     */
    public final void findViews() {
        originSoundText = findViewById(R.id.timeline_view_tv);

        selectCover = findViewById(R.id.select_cover);

        updateStartView();

        facemagicBg = findViewById(R.id.facemagic_bg);
        musicKeyPointView = findViewById(R.id.music_key_point_view);
        updateLeftMargins(true);

        markerContainer = findViewById(R.id.marker_view_container);
        tagMarkerContainer = findViewById(R.id.tag_marker_container);
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) markerContainer.getLayoutParams();
        // Subtracting the left padding puts the first pixel of content, not the padding, at the
        // screen's centre.
        params1.leftMargin = TimelineMetrics.SCREEN_WIDTH / 2 - markerContainer.getPaddingLeft();
        markerContainer.setLayoutParams(params1);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tagMarkerContainer.getLayoutParams();
        // The tag container starts TAG_LEFT_MARGIN further left because its children, such as the
        // record placeholder and facemagicBg, carry that same left margin.
        layoutParams.leftMargin = (TimelineMetrics.SCREEN_WIDTH / 2) - TimelineMetrics.TAG_LEFT_MARGIN;

        tagMarkerContainer.setLayoutParams(layoutParams);

        markerController = new MarkerViewManager(this, tagMarkerContainer,
                facemagicBg, musicKeyPointView);
        addTrailerView = findViewById(R.id.add_trailer);
        //点击空白区域，取消编辑状态
        View.OnClickListener blankClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on empty space deselects. Marker kinds of the listed classes are
                // deselected with forceLoseFocus, which clears the stored id so the next rebuild
                // does not reselect them; other kinds keep the id.
                if (selectedMarker != null) {
                    if (!(selectedMarker instanceof LabelMarkerView)
                            && !(selectedMarker instanceof FaceMagicMarkerView)
                            && !(selectedMarker instanceof StickerMarkerView)
                            && !(selectedMarker instanceof TextMarkerView)
                            && !(selectedMarker instanceof VideoMarkerView)
                            && !(selectedMarker instanceof VideoEffectMarkerView)) {
                        deselectMarker(selectedMarker, false);
                    } else {
                        deselectMarker(selectedMarker, true);
                    }
                    selectedMarker = null;
                }
            }
        };
        tagMarkerContainer.setOnClickListener(blankClickListener);
        View timelineWrapper = findViewById(R.id.timeline_parent);
        timelineWrapper.setOnClickListener(blankClickListener);

        addButton = findViewById(R.id.add_view);
        // Both click lambdas call listener without a check, so a listener must be set before the
        // user can tap.
        addButton.setOnClickListener(v -> listener.onAddClick());

        originSoundText.setOnClickListener(v -> listener.onOriginSoundClick(v));
    }

    /**
     * centers the cursor horizontally on the screen
     */
    public void alignCursor() {
        // center alignment
        cursorView.setTranslationX(TimelineMetrics.SCREEN_WIDTH / 2 - cursorView.getWidth() / 2);
    }

    /**
     * Only marker types 3, 2 and 19 count as editable here; while one is selected the scroll
     * listener keeps the recording placeholder disabled.
     */
    public final boolean isSelectedMarkerEditable() {
        return selectedMarker != null && (selectedMarker.getData().getType() == 3
                || selectedMarker.getData().getType() == 2 || selectedMarker.getData().getType() == 19);
    }

    /**
     * Counts clips lying wholly left of the pixel. With right edges 300 and 600, pixel 450 gives
     * 1; pixel 700 ends the loop with ret 2 and gives 1, the last clip. At exactly 300,
     * justLongPress true gives 1 and false gives 0. Negative pixels give 0; with no clips the
     * result is -1.
     */
    public final int getTrackIndex(int index, boolean justLongPress) {
        if (index < 0) {
            return 0;
        }

        int ret = 0;
        for (VideoTrackView view : trackManager.getTrackViews()) {
            if ((justLongPress && index >= getRightEdge(view)) || (index > getRightEdge(view))) {
                ret++;
            } else {
                return ret;
            }
        }
        return ret - 1;
    }

    /**
     * Applies the expanded layout at once, without animation, as applyOperationState needs after a
     * rebuild. A pending decor attach is cancelled and the manager hides markers immediately.
     */
    public final void switchTrack(int index) {
        handler.removeMessages(HANDLE_ADD_BTN_DISMISS);
        markerController.hideImmediately(index, displayMode);

        int newMarginPx;
        // Index 0, index 1 and every later index each have their own vertical shift.
        if (index == 0) {
            newMarginPx = TimelineMetrics.TRACK_SHIFT_FIRST;
        } else if (index == 1) {
            newMarginPx = TimelineMetrics.TRACK_SHIFT_SECOND;
        } else {
            newMarginPx = TimelineMetrics.TRACK_SHIFT_OTHER;
        }

        int count = markerContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = markerContainer.getChildAt(i);
            if (view instanceof TransitionTrackView) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        // Only a negative shift moves the clips; for any index but 0 the scroll view's top margin
        // is also set to 0.
        if (newMarginPx < 0) {
            if (index != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                layoutParams.topMargin = 0;
                scrollView.setLayoutParams(layoutParams);
            }
            for (int i = 0; i < count; i++) {
                View view = markerContainer.getChildAt(i);
                if (view instanceof VideoTrackView) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = newMarginPx;
                    view.setLayoutParams(layoutParams);
                }
            }
        }

        // Reports where the selection indicator now sits, one fixed offset for index 1 and another
        // for every other index; the listener must be set.
        int dy;
        if (index == 1) {
            dy = TimelineMetrics.TRACK_HEIGHT - TimelineMetrics.BG_SHRUNK_HEIGHT + TimelineMetrics.INDICATOR_OFFSET;
        } else {
            dy = TimelineMetrics.TRACK_HEIGHT + DensityUtils.dp2px(13.5f);
        }
        getListener().onSelectedMarkerTopChanged(dy);
    }

    @Override
    public void refreshTimeline() {
        setupData();
    }

    /**
     * Restores the cursor and background after a marker is deselected, in the listed display modes
     * only. Tag-like markers fade the background back in and re-enable the markers of their type;
     * face magic markers and type 18 grow the background again.
     */
    public final void adjustCursorHeight(MarkerView markerView) {
        if (displayMode == 4 || displayMode == 2 || displayMode == 3 || displayMode == 19 || displayMode == 14
                || displayMode == 5 || displayMode == 0 || displayMode == 12 || displayMode == 17) {
            handler.removeMessages(HANDLE_ADD_BTN_DISMISS);
            if ((markerView instanceof LabelMarkerView) || (markerView instanceof VideoMarkerView) || (markerView instanceof StickerMarkerView) || (markerView instanceof TextMarkerView)) {
                fadeInMarker(markerView);
                if (markerView instanceof SelectionListener) {
                    markerController.setMarkersEnabledForType(markerView.getData().getId(), markerView.getData().getType(), true);
                }
            } else if (markerView instanceof FaceMagicMarkerView || markerView.getData().getType() == 18) {
                selectMarkerWithAnimation(markerView);
            }

            int targetCursorHeight = TimelineMetrics.CURSOR_HEIGHT_MIN;
            // Modes 14 and 5 get the taller two-row cursor only when tag tracks exist; otherwise
            // modes 4, 2, 3, 19 and 0 use the normal height and the other listed modes keep the
            // minimum.
            if (timeLineData != null && displayMode == 14 && timeLineData.getTagTracks().size() > 0
                    || displayMode == 18 && timeLineData.getVideoMarkerTracks().size() > 0
                    || displayMode == 5 && timeLineData.getTagTracks().size() > 0) {
                targetCursorHeight = TimelineMetrics.CURSOR_HEIGHT_TWO_ROWS;
            } else {
                if (displayMode == 4 || displayMode == 2 || displayMode == 3 || displayMode == 19) {
                    targetCursorHeight = TimelineMetrics.CURSOR_HEIGHT_NORMAL;
                } else if (displayMode == 0) {
                    targetCursorHeight = TimelineMetrics.CURSOR_HEIGHT_NORMAL;
                }
            }
            AnimationHelper.INSTANCE.animateHeight(cursorView, cursorView.getHeight(), targetCursorHeight, 200);

        }

        // Runs in every display mode, so a deselected clip always fades the background back and
        // shows its neighbouring transitions.
        if (markerView instanceof VideoTrackView) {
            setVideoTrackSelected(markerView, false);
        }

    }

    /**
     * Uses the standard 200 ms animation length.
     */
    public final void fadeOutMarker(MarkerView markerView) {
        fadeOutMarker(markerView, 200L);
    }

    /**
     * Marks the marker selected, dims the background and resizes the cursor over the given
     * duration, then attaches the decor through the handler.
     */
    public final void fadeOutMarker(MarkerView markerView, long duration) {
        markerController.setSelectedState(markerView, true);
        AnimationHelper.INSTANCE.animateAlpha(facemagicBg, 0xFF, 100, (int) duration);
        int cursorHeight = TimelineMetrics.CURSOR_HEIGHT_NORMAL;
        // The selected cursor height applies in modes 14 or 5 with tag tracks, or for marker types
        // 2, 3 and 19; mode 0 with a type 18 marker overrides it with the video marker height.
        if (timeLineData != null && (displayMode == 14 && timeLineData.getTagTracks().size() > 0
                || displayMode == 5 && timeLineData.getTagTracks().size() > 0
                || markerView.getData().getType() == 2 || markerView.getData().getType() == 3
                || markerView.getData().getType() == 19)) {
            cursorHeight = TimelineMetrics.CURSOR_HEIGHT_SELECTED;
        }
        if (displayMode == 0 && markerView.getData().getType() == 18) {
            cursorHeight = TimelineMetrics.CURSOR_HEIGHT_VIDEO_MARKER;
        }
        AnimationHelper.INSTANCE.animateHeight(cursorView, cursorView.getHeight(), cursorHeight, (int) duration);
        Message msg = Message.obtain();
        msg.what = HANDLE_ADD_BTN_DISMISS;
        // The decor waits 1.3 times the animation length: 200 ms gives 260 ms; a duration of 0 is
        // treated as 200, so it still waits 260 ms.
        long delay = duration == 0L ? 200L : duration;
        handler.sendMessageDelayed(msg, (long) (delay * 1.3));
    }

    /**
     * Cancels any pending decor attach, then starts the selection animation, which schedules its
     * own attach; markers implementing SelectionListener disable the other markers of their type.
     */
    public final void onTagMarkerSelected(MarkerView markerView) {
        handler.removeMessages(HANDLE_ADD_BTN_DISMISS);
        if ((markerView instanceof LabelMarkerView) || (markerView instanceof VideoMarkerView) || (markerView instanceof StickerMarkerView) || (markerView instanceof TextMarkerView)) {
            fadeOutMarker(markerView);
            if (markerView instanceof SelectionListener) {
                markerController.setMarkersEnabledForType(markerView.getData().getId(), markerView.getData().getType(), false);
            }
        } else if (markerView instanceof FaceMagicMarkerView) {
            animateMarkerExpand(markerView);
        }
    }

    /**
     * Despite its name this deselects: it acts only when the given view, or the current selection
     * if null, is the selected one; otherwise the call changes nothing except that forceLoseFocus
     * still clears the stored id first.
     */
    public void selectMarker(MarkerView markerView, boolean forceLoseFocus, boolean moveToFacemagicEdit) {
        if (forceLoseFocus) {
            selectionState.selectedId = 0L;
        }

        if (markerView == null) {
            markerView = selectedMarker;
        }

        if (selectedMarker != null && selectedMarker == markerView) {
            onMarkerDeselected(markerView, forceLoseFocus);
            // The listener is always told with forceLoseFocus false here, whatever this call
            // received.
            listener.onMarkerDeselected(markerView.getData(), false);

            if (markerView instanceof VideoMarkerView || markerView instanceof StickerMarkerView || markerView instanceof VideoEffectMarkerView) {
                markerController.refreshController(markerView);
            }

            // Unless the caller goes straight into a new selection, the track under the cursor is
            // expanded again through updateTrackExpanded.
            if (!moveToFacemagicEdit) {
                updateTrackExpanded(true);
            }
        }
    }

    @Override
    public void deselectMarker(MarkerView markerView, boolean b) {
        selectMarker(markerView, b, false);
    }

    /**
     * Local teardown only, with no listener call: removes the decor, clears the selection, hides a
     * tail clip's duration, restores cursor and background, and hides the linked line. It reads
     * videoPlayer, so bind must have run.
     */
    public void onMarkerDeselected(MarkerView markerView, boolean forceLoseFocus) {
        MarkerDecor decor = markerView.getDecor();
        if (decor != null) {
            decor.detach();
        }
        selectedMarker = null;
        if (markerView instanceof VideoTrackView) {
            VideoTrackView trackView = (VideoTrackView) markerView;
            trackManager.deselect(trackView);
            if (isTailTrack(markerView)) {
                trackView.setDurationVisible(false);
            }
        }
        adjustCursorHeight(markerView);
        markerController.setPlaceholderEnabled(DisplayModeUtils.isTagMode(displayMode) && !isAudioEffectAt(videoPlayer.getCurrentTime()));
        setLinkedLineVisible(false, markerView);
    }

    /**
     * switches the selection directly between two markers of the same kind
     */
    public void switchSelectedMarker(MarkerView markerView) {
        MarkerView current = selectedMarker;
        if (markerView == current) {
            return;
        }
        if (markerView instanceof VideoMarkerView && current instanceof VideoMarkerView
                || markerView instanceof StickerMarkerView && selectedMarker instanceof StickerMarkerView
                || markerView instanceof TextMarkerView && selectedMarker instanceof TextMarkerView
                || markerView instanceof VideoEffectMarkerView && selectedMarker instanceof VideoEffectMarkerView) {
            MarkerDecor decor = selectedMarker.getDecor();
            if (decor != null) {
                decor.detach();
            }
            MarkerView previous = selectedMarker;
            ((LayeredMarker) previous).onDeselected();
            // When the two markers overlap vertically, the previous one is re-added at index 0 so
            // it is drawn below the others, and its layer index becomes its position in the
            // manager's list minus one.
            if (markerController.vertivcalyOverlapping(markerView, selectedMarker)) {
                tagMarkerContainer.removeView(previous);
                int layerIndex = markerController.markerViews.indexOf(previous);
                if (layerIndex != 0) {
                    ((LayeredMarker) selectedMarker).setLayerIndex(layerIndex - 1);
                }
                tagMarkerContainer.addView(previous, 0);
            } else {
                markerController.refreshController(selectedMarker);
            }
            // selectedMarker is null while the listener hears about the deselection, so anything
            // it queries sees no selection at that moment.
            selectedMarker = null;
            listener.onMarkerDeselected(previous.getData(), true);
            selectedMarker = markerView;
            selectionState.selectedId = markerView.getData().getId();
            // The new marker's decor is attached 260 ms later through the handler, the same delay
            // the selection animations use.
            Message msg = Message.obtain();
            msg.what = HANDLE_ADD_BTN_DISMISS;
            handler.sendMessageDelayed(msg, 260L);
            ((LayeredMarker) selectedMarker).onSelected();
            tagMarkerContainer.bringChildToFront(selectedMarker);
            listener.onMarkerSelected(selectedMarker.getData());
            markerController.refreshController(selectedMarker);
            if (displayMode == 0) {
                updateTrackExpanded(false);
            } else {
                updateTrackExpanded(false);
            }
        }
    }

    @Override
    public void onMarkerDataChanged(MarkerView view) {
        if (listener != null) {
            listener.onMarkerDataChanged(view.getData());
        }
    }

    @Override
    public void requestDisallowScroll(boolean enable) {
        scrollView.requestDisallowInterceptTouchEvent(enable);
    }

    /**
     * Picks the drag handle decor for the marker's type and wraps the matching drag callback in a
     * MarkerDragListener: type 0 clips use the track manager's callback, all other types use the
     * marker manager's. Types 11, 15/16 and 17 require the matching view class for their casts;
     * unknown types throw.
     */
    public void attachDecor(MarkerView markerView) {
        MarkerDecor markerDecor;
        int type = markerView.getData().getType();
        switch (type) {
            case 0:
                markerDecor = new MarkerStretchDecor(getContext());
                markerDecor.setOnDragListener(new MarkerDragListener(this, trackManager.getDragListener()));
                break;
            case 2:
            case 3:
            case 4:
            case 14:
            case 18:
            case 19:
                int selectedColor;
                // Label markers colour the handle with their theme colour; the other types in this
                // group get transparent.
                if (markerView instanceof LabelMarkerView) {
                    selectedColor = ((LabelMarkerView) markerView).getThemeColorId();
                } else {
                    selectedColor = R.color.transparent;
                }
                markerDecor = new DraggableMarker(getContext(), selectedColor, R.layout.widget_marker_decor_move_stretch);
                markerDecor.setOnDragListener(new MarkerDragListener(this, markerController.getDragListener()));
                break;
            case 5:
                markerDecor = new MarkerStretchDecor(getContext());
                markerDecor.setOnDragListener(new MarkerDragListener(this, markerController.getDragListener()));
                break;
            case 11:
                markerDecor = new DraggableMarker(getContext(), ((FaceMagicMarkerView) markerView).getThemeColor(), R.layout.widget_marker_decor_move_stretch);
                markerDecor.setOnDragListener(new MarkerDragListener(this, markerController.getDragListener()));
                break;
            case 15:
            case 16:
                markerDecor = new SubtitleMarkerDecor(getContext(), ((TextMarkerView) markerView).getThemeColorId(),
                        R.layout.widget_marker_decor_move_stretch_movie_subtitle, (TimeLineData.TextTrack) markerView.getData());
                markerDecor.setOnDragListener(new MarkerDragListener(this, markerController.getDragListener()));
                break;
            case 17:
                markerDecor = new DraggableMarker(getContext(), ((VideoEffectMarkerView) markerView).getThemeColor(), R.layout.widget_marker_decor_move_stretch_for_effect);
                markerDecor.setOnDragListener(new MarkerDragListener(this, markerController.getDragListener()));
                break;
            default:
                throw new RuntimeException("Unknown content type: " + type);
        }
        markerDecor.attach(markerView);
    }

    /**
     * Forwards every drag event to the wrapped callback, keeps the axis's dragging flag, and
     * scrolls the timeline and the player when a handle nears either screen edge. It is also the
     * Transformer the decor uses to decide when the edge zone is reached.
     */
    public class MarkerDragListener implements MarkerDecor.DragCallback, Transformer {
        /**
         * Delta of the previous move event; 0 at each move start, so the first direction check
         * compares against zero.
         */
        public float lastDeltaX;
        /**
         * Timeline ms that the auto scroll follows during one drag: the current time on move
         * start, the segment start or end on stretch start, shifted by each seekByDrag step.
         */
        public double dragTime = 0.0;
        /**
         * Reused buffer for getLocationOnScreen, so the move and stretch paths allocate nothing
         * per event.
         */
        public int[] location = new int[2];
        public MarkerDecor.DragCallback callback;
        public NewTimeAxisView axisView;
        public int marginLeft2MarkerViewDrag;
        public int marginRight2MarkerViewDrag;

        public MarkerDragListener(NewTimeAxisView axisView, MarkerDecor.DragCallback callback) {
            this.callback = callback;
            this.axisView = axisView;
            // The edge zones are 8.5% of the axis width, read once here: on a 1080 px wide axis
            // the left zone ends at 91 px and the right one starts at 989 px. An axis not yet laid
            // out yields 0 for both.
            marginLeft2MarkerViewDrag = (int) (axisView.getWidth() * 0.085);
            marginRight2MarkerViewDrag = this.axisView.getWidth() - marginLeft2MarkerViewDrag;
        }

        @Override
        public void onMoveStart(MarkerDecor markerDecor) {
            dragging = true;
            callback.onMoveStart(markerDecor);
            lastDeltaX = 0;
            // The player time in seconds is converted to timeline time and then to ms, the unit
            // that scrollToTime takes.
            dragTime = TimelineUtils.toTimelineTime(videoEditor.getProject(), videoPlayer.getCurrentTime()) * 1000;
            if (markerDecor.getMarkerView() instanceof AudioMarkerView) {
                ((AudioMarkerView) markerDecor.getMarkerView()).onDragStart();
            }
        }

        @Override
        public void onDragRelease(MarkerDecor markerDecor) {
            dragging = false;
            callback.onDragRelease(markerDecor);
        }

        @Override
        public void onDragFinish(MarkerDecor markerDecor) {
            dragging = false;
            callback.onDragFinish(markerDecor);
        }

        @Override
        public void onDragCancel(MarkerDecor markerDecor) {
            dragging = false;
            callback.onDragCancel(markerDecor);
        }

        @Override
        public void onMove(MarkerDecor markerDecor, float deltaX) {
            callback.onMove(markerDecor, deltaX);
            // Only moves larger than 12 px per event check the edges, so small jitter near the
            // edge does not start auto scroll.
            if (Math.abs(deltaX) > 12.0f) {
                snapToEdge(markerDecor, isMovingRight(deltaX));
            }
            // While anything moves the recording placeholder stays disabled; onMoveEnd turns it
            // back on for audio markers.
            markerController.setPlaceholderEnabled(false);
        }

        @Override
        public void onMoveEnd(MarkerDecor markerDecor, float x) {
            dragging = false;
            callback.onMoveEnd(markerDecor, x);
            if (markerDecor.getMarkerView() instanceof AudioMarkerView) {
                AudioMarkerView audioMarkerView = (AudioMarkerView) markerDecor.getMarkerView();
                // After an audio move the overlap with other audio is recomputed so the marker
                // shows the correct state.
                audioMarkerView.updateState(markerController.findOverlappingAudio(audioMarkerView));
            }
            if (markerDecor.getMarkerView() instanceof AudioMarkerView) {
                markerController.setPlaceholderEnabled(DisplayModeUtils.isTagMode(displayMode) && !isAudioEffectAt(videoPlayer.getCurrentTime()));
            }
        }

        @Override
        public void onStretchEnd(MarkerDecor markerDecor, boolean isMovingRight, float position) {
            dragging = false;
            // Once a stretch ends the cover and sound text return to their fixed spot left of the
            // cursor.
            axisView.updateLeftMargins(true);
            callback.onStretchEnd(markerDecor, isMovingRight, position);
            if (markerDecor.getMarkerView() instanceof AudioMarkerView) {
                AudioMarkerView audioMarkerView = (AudioMarkerView) markerDecor.getMarkerView();
                audioMarkerView.updateState(markerController.findOverlappingAudio(audioMarkerView));
            }
        }

        @Override
        public void onStretch(MarkerDecor markerDecor, boolean b, float position) {
            callback.onStretch(markerDecor, b, position);
            if (b) {
                // While b is true the cover follows the first clip's on-screen position.
                axisView.updateLeftMargins(false);
            }
            // Clips (type 0) never auto scroll during a stretch; every other type checks the edges
            // on every event.
            if (isDraggableType(markerDecor.getMarkerView().getData().getType())) {
                avoidInTheEdge(markerDecor, b);
            }

        }

        @Override
        public void onStretchStart(MarkerDecor markerDecor, boolean isLeft) {
            dragging = true;
            callback.onStretchStart(markerDecor, isLeft);
            if (isLeft) {
                // A stretch follows the edge being dragged, so scrolling starts from that edge's
                // time and not from the playhead.
                dragTime = markerDecor.getMarkerView().getData().getStart();
            } else {
                dragTime = markerDecor.getMarkerView().getData().getEnd();
            }
            if (markerDecor.getMarkerView() instanceof AudioMarkerView) {
                ((AudioMarkerView) markerDecor.getMarkerView()).onDragStart();
            }
        }

        public final boolean isDraggableType(int effectType) {
            // Only type 0 is excluded from edge scrolling.
            return effectType != 0;
        }

        /**
         * adsorb to left or right
         *
         * @param isDrgLeft the drag directory
         **/
        public final void snapToEdge(MarkerDecor markerDecor, boolean isDrgLeft) {
            // For a move handle the slider's centre is tested rather than the decor's left edge.
            markerDecor.getDecorView().getLocationOnScreen(location);

            if (markerDecor instanceof DraggableMarker) {
                View slider = markerDecor.getDecorView().findViewById(R.id.move_slider);
                location[0] += (slider.getWidth() / 2);
            }

            int offset = 0;
            // Scrolls only toward the edge the marker is heading for: with the flag true and the
            // point inside the left zone the offset is -1; with it false and the point inside the
            // right zone it is +1.
            if (isDrgLeft) {
                if (location[0] < marginLeft2MarkerViewDrag) {
                    offset = -1;
                }
            } else if (location[0] > marginRight2MarkerViewDrag) {
                offset = 1;
            }
            if (offset != 0) {
                seekByDrag(markerDecor, offset);
            }
        }

        /**
         * Returns true when the delta shrank since the last event, or on the first event when it
         * is negative; snapToEdge treats true as the left direction.
         */
        public final boolean isMovingRight(float deltaX) {
            boolean movingRight = lastDeltaX == 0 ? deltaX < 0 : deltaX < lastDeltaX;
            lastDeltaX = deltaX;
            return movingRight;
        }

        /**
         * 边缘吸附
         **/
        public final void avoidInTheEdge(MarkerDecor markerDecor, boolean isDrgLeft) {
            int markerWidth = markerDecor.getMarkerView().getWidth();
            markerDecor.getDecorView().getLocationOnScreen(location);
            if (markerDecor instanceof DraggableMarker) {
                location[0] += markerDecor.getDecorView().findViewById(R.id.move_slider).getWidth();
            }

            // -1 when before the left edge, 1 when beyond the right edge, 0 in between
            int offset = -1;
            int edgeOffset = 1;
            if (isDrgLeft) {
                if (location[0] <= marginRight2MarkerViewDrag) {
                    edgeOffset = 0;
                }
                if (location[0] >= marginLeft2MarkerViewDrag) {
                    offset = edgeOffset;
                }
            } else {
                if (location[0] + markerWidth <= marginRight2MarkerViewDrag) {
                    edgeOffset = 0;
                }
                if (location[0] + markerWidth >= marginLeft2MarkerViewDrag) {
                    offset = edgeOffset;
                }
            }
            if (offset != 0) {
                seekByDrag(markerDecor, offset);
            }
        }

        /**
         * One step shifts by the time of 35 px at the marker's scale: at about 16.7 ms per pixel
         * that is roughly 583 ms. The player is sought relative to its current time in seconds,
         * and the axis scrolls smoothly to dragTime, clamped at 0.
         */
        public final void seekByDrag(MarkerDecor markerDecor, int offset) {
            //get delta
            double deltaPts = offset * markerDecor.getMarkerView().pxToMs(35);
            videoPlayer.seekTo(videoPlayer.getCurrentTime() + deltaPts / 1000, PlayerAction.FROM_USER);

            //update UI
            dragTime += deltaPts;
            axisView.scrollToTime(dragTime < 0 ? 0 : dragTime, true);
        }

        @Override
        public int getVersion() {
            return 35;
        }

        @Override
        public Transformer getTransformer() {
            return this;
        }

        /**
         * The decor treats a position as inside the edge zone when the type may scroll and the
         * point is in the zone on the side matching the direction flag.
         */
        @Override
        public boolean apply(MarkerDecor markerDecor, boolean movingRightInEditor, float xPoint, float mDragStartX) {
            return isDraggableType(markerDecor.getMarkerView().getData().getType()) && ((movingRightInEditor && xPoint <= marginLeft2MarkerViewDrag) || (xPoint >= marginRight2MarkerViewDrag && !movingRightInEditor));
        }
    }

    /**
     * True when any audio asset at the given player time has audio type 4; callers pass player
     * seconds.
     */
    public final boolean isAudioEffectAt(double time) {
        AudioAsset[] audioAssetArray = videoEditor.getProject().getAudioAssetsAt(time);
        if (audioAssetArray != null && audioAssetArray.length > 0) {
            for (AudioAsset asset : audioAssetArray) {
                if (asset.getAudioType() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTransitionClick(TransitionTrackView transitionTrackView) {
        // Unhighlights the transition highlighted before, notifies the listener, then highlights
        // this one; the listener must be set.
        TransitionTrackView preTransitionTrackView = trackManager.findTransitionView(selectedTransitionId);
        if (preTransitionTrackView != null) {
            preTransitionTrackView.setSelected(false);
        }
        listener.onTransitionClick(transitionTrackView.getData(), transitionTrackView.getTransitionType());
        transitionTrackView.setSelected(true);
        TimeLineData.ClipTrack data = transitionTrackView.getData();
        selectedTransitionId = (data == null) ? 0 : data.getId();
    }

    /**
     * Afterwards no transition view matches the stored id, so a later restoreTransitionSelection
     * highlights nothing.
     */
    public void clearTransitionSelection() {
        TransitionTrackView preTransitionTrack = trackManager.findTransitionView(selectedTransitionId);
        if (preTransitionTrack != null) {
            preTransitionTrack.setSelected(false);
        }
        selectedTransitionId = -1;
    }

    /**
     * shows or hides the line view linked to a text or audio marker
     */
    public void setLinkedLineVisible(boolean isPaused, MarkerView view) {
        if (view.getData().getType() == 19) {
            long effectId = view.getData().getId();
            AudioAsset audioAsset = videoEditor.getProject().findAudioAsset(effectId);
            if (null == audioAsset) {
                return;
            }
            long mAudioTrackId = audioAsset.getBindTrackId();
            FrameLayout lineView = markerController.findTextLineById(mAudioTrackId);
            if (lineView instanceof TextMarkerViewLine) {
                if (isPaused) {
                    lineView.setVisibility(VISIBLE);
                } else {
                    lineView.setVisibility(GONE);
                }
            }
        } else if (view.getData().getType() == 15 || view.getData().getType() == 16) {
            long effectId = view.getData().getId();
            TextTrackItem textTrackItem = AudioUtils.INSTANCE.findTextItem(Long.valueOf(effectId), videoEditor.getProject());
            if (null == textTrackItem) {
                return;
            }
            long effectAudioTrackId = textTrackItem.getBindTrackId();
            FrameLayout lineView = markerController.findAudioLineById(effectAudioTrackId);
            if (lineView instanceof AudioMarkerViewLine) {
                if (isPaused) {
                    // A shown audio line moves up next to the text track, and hiding it puts it
                    // back at the normal audio row margin.
                    int targetMarginTop = TimelineMetrics.TRACK_TOP_MARGIN - TimelineMetrics.AUDIO_LINE_OFFSET;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineView.getLayoutParams();
                    layoutParams.topMargin = targetMarginTop;
                    markerContainer.updateViewLayout(lineView, layoutParams);
                    lineView.setVisibility(VISIBLE);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lineView.getLayoutParams();
                    layoutParams.topMargin = TimelineMetrics.AUDIO_TOP_MARGIN + TimelineMetrics.TRACK_SPACING;
                    markerContainer.updateViewLayout(lineView, layoutParams);
                    lineView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Converts ms to a scroll pixel and scrolls there; while recording the same pixel also grows
     * the record view.
     */
    public void scrollToTime(double mclock, boolean smooth) {
        int position = timeToPosition(mclock);
        scrollView.getScrollX();
        if (smooth) {
            scrollView.smoothScrollTo(position, 0);
        } else {
            scrollView.scrollTo(position, 0);
        }
        updateRecordView(position);
    }

    public List<MarkerView> findMarkers(long id) {
        return markerController.findMarkersByStart(id);
    }

    /**
     * Selects or deselects by segment id on request from outside. Deselect requests are ignored
     * while dragging. The id is stored even when no view exists yet, so the next rebuild can
     * select it.
     */
    public void selectMarkerById(boolean select, long id) {
        if (!select && dragging) {
            return;
        }
        TimeLineState state = selectionState;
        if (state != null) {
            state.selectedId = id;
        }
        List<MarkerView> views = markerController.findMarkersByStart(id);
        MarkerView markerView = null;
        if (!views.isEmpty()) {
            markerView = views.get(0);
        }
        if (markerView == null) {
            if (selectedMarker != null && !select) {
                deselectMarker(selectedMarker, true);
            }
            return;
        }
        if (select) {
            // Between two markers of the same type 18, 14, 15 or 16 the selection moves directly,
            // without the full deselect and select animations.
            if (selectedMarker != null && selectedMarker.getData().getType() == markerView.getData().getType()
                    && (selectedMarker.getData().getType() == 18 || selectedMarker.getData().getType() == 14
                    || selectedMarker.getData().getType() == 15 || selectedMarker.getData().getType() == 16)) {
                switchSelectedMarker(markerView);
                return;
            }
        }
        // A sticker request while a face magic marker is selected only deselects the face magic
        // marker, with focus cleared; the sticker stays unselected.
        if (markerView instanceof StickerMarkerView) {
            if (selectedMarker != null && selectedMarker instanceof FaceMagicMarkerView) {
                selectMarker(selectedMarker, true, true);
                return;
            }
        }
        if (select) {
            onMarkerClick(markerView);
        } else {
            deselectMarker(markerView, true);
        }
        // The manager refreshes the target view after either path so its drawn state matches.
        markerController.refreshController(markerView);
    }

    @Override
    public void onMarkerClick(MarkerView view) {
        if (view == selectedMarker) {
            return;
        }
        performSelect(view, false);
        listener.onMarkerSelected(view.getData());
    }

    /**
     * 被点击时选中
     *
     * @param markerView the popped view
     */
    public void performSelect(MarkerView markerView, boolean isReselected) {

        // In mode 0, selecting anything but a clip collapses the expanded track.
        if (displayMode == 0 && markerView.getData().getType() != 0) {
            updateTrackExpanded(false);
        }
        boolean isVideoMarker = markerView instanceof VideoMarkerView;
        int indicateY;
        if (isVideoMarker) {
            indicateY = markerView.getTop() + TimelineMetrics.INDICATOR_OFFSET;
        } else if (!(markerView instanceof AbsTagMarkerView)) {
            indicateY = 0;
        } else {
            // With no tag tracks the background row is absent, so the indicator sits one track
            // height plus one spacing down; otherwise it also clears BG_HEIGHT and a second
            // spacing.
            if (timeLineData != null && timeLineData.getTagTracks().isEmpty()) {
                indicateY = TimelineMetrics.TRACK_HEIGHT + TimelineMetrics.TRACK_SPACING + TimelineMetrics.INDICATOR_OFFSET;
            } else {
                indicateY = TimelineMetrics.TRACK_HEIGHT + TimelineMetrics.BG_HEIGHT + TimelineMetrics.TRACK_SPACING * 2 + TimelineMetrics.INDICATOR_OFFSET;
            }
        }
        if (selectedMarker != null) {
            selectMarker(selectedMarker, false, true);
        }
        selectedMarker = markerView;
        selectionState.selectedId = markerView.getData().getId();

        // A tail clip gets its own selected state and no decor, and the listener is told at once.
        if (isTailTrack(markerView)) {
            VideoTrackView tailView = (VideoTrackView) markerView;
            tailView.setSelectedState(true, 2);
            listener.onMarkerSelected(markerView.getData());
            return;
        }
        if (!(markerView instanceof LabelMarkerView) && !(markerView instanceof FaceMagicMarkerView)
                && !(markerView instanceof StickerMarkerView) && !isVideoMarker
                && !(markerView instanceof TextMarkerView) && !(markerView instanceof VideoEffectMarkerView)) {
            if (markerView instanceof VideoTrackView) {
                setVideoTrackSelected(markerView, true);
            }
            boolean isAudioTrack = markerView instanceof AudioMarkerView;
            if (isAudioTrack) {
                AudioMarkerView audioMarkerView = (AudioMarkerView) markerView;
                audioMarkerView.updateState(markerController.findOverlappingAudio(audioMarkerView));
            }
            attachDecor(markerView);
            if (isAudioTrack) {
                AudioMarkerView audioMarkerView = ((AudioMarkerView) markerView);
                MarkerPositioner.align(audioMarkerView);
                // When a rebuild reselects an audio marker whose data asks to hide the decor, the
                // decor stays attached but invisible.
                if (isReselected && ((TimeLineData.AudioTrack) audioMarkerView.getData()).shouldHideDecor()) {
                    markerView.getDecor().getDecorView().setVisibility(INVISIBLE);
                    audioMarkerView.updateState(Boolean.valueOf(true));
                }
            }
        } else {
            onTagMarkerSelected(markerView);
            if (isSelectedMarkerEditable()) {
                markerController.setPlaceholderEnabled(false);
            }
            // These markers are brought in front of overlapping ones and the listener gets the
            // indicator height computed above.
            if (isVideoMarker || markerView instanceof StickerMarkerView || markerView instanceof VideoEffectMarkerView || markerView instanceof TextMarkerView) {
                tagMarkerContainer.bringChildToFront(markerView);
                markerController.refreshController(markerView);
                listener.onSelectedMarkerTopChanged(indicateY);
            }
            setLinkedLineVisible(true, markerView);
        }
    }

    public void setVideoTrackClickable(boolean clickable) {
        trackManager.setClickable(clickable);
    }

    public void setTrackExpanded(boolean expanded, int distance) {
        animateTrackExpand(expanded, distance);
    }

    /**
     * Expands or collapses the track at the given index and records it in selectionState, -1 when
     * collapsed. The marker manager supplies the hide or show animation; clips and transitions
     * slide by the negative shift over 250 ms, and for any index but 0 the scroll view's top
     * margin animates between 13.5 dp and 0.
     */
    public final void animateTrackExpand(boolean z_3, int distance) {
        if (z_3)
            selectionState.expandedIndex = distance;
        else {
            selectionState.expandedIndex = -1;
        }

        ValueAnimator distributeTranslator;
        if (z_3) {
            distributeTranslator = markerController.createHideAnimator(distance, displayMode);
            int newMarginPx;
            if (distance == 0) {
                newMarginPx = TimelineMetrics.TRACK_SHIFT_FIRST;
            } else if (distance == 1) {
                newMarginPx = TimelineMetrics.TRACK_SHIFT_SECOND;
            } else {
                newMarginPx = TimelineMetrics.TRACK_SHIFT_OTHER;
            }
            if (newMarginPx < 0) {
                ValueAnimator translator = ValueAnimator.ofInt(0, newMarginPx).setDuration(250);
                if (distance != 0) {
                    AnimationHelper.INSTANCE.animateTopMargin(scrollView, DensityUtils.dp2px(13.5f), 0, 250);
                }
                translator.addUpdateListener(animation -> {
                    int newMargin = (Integer) animation.getAnimatedValue();
                    // The child count is read again on each frame here, while the reverse
                    // animation uses the count taken before it started.
                    int childCount = markerContainer.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = markerContainer.getChildAt(i);
                        if (view instanceof VideoTrackView || view instanceof TransitionTrackView) {
                            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = newMargin;
                            view.requestLayout();
                        }
                    }
                });
                translator.start();
            }


        } else {
            distributeTranslator = markerController.createShowAnimator(distance, displayMode);
            int newMarginPx;
            if (distance == 0) {
                newMarginPx = TimelineMetrics.TRACK_SHIFT_FIRST;
            } else if (distance == 1) {
                newMarginPx = TimelineMetrics.TRACK_SHIFT_SECOND;
            } else {
                newMarginPx = TimelineMetrics.TRACK_SHIFT_OTHER;
            }

            int childCount = markerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = markerContainer.getChildAt(i);
                if (view instanceof TransitionTrackView) {
                    // Transitions are made visible before the clips slide back down.
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (newMarginPx < 0) {
                if (distance != 0) {
                    AnimationHelper.INSTANCE.animateTopMargin(scrollView, 0, DensityUtils.dp2px(13.5f), 250);
                }
                ValueAnimator translator2 = ValueAnimator.ofInt(newMarginPx, 0).setDuration(250);
                translator2.addUpdateListener(animation -> {
                    int newMargin = (Integer) animation.getAnimatedValue();
                    for (int i = 0; i < childCount; i++) {
                        View view = markerContainer.getChildAt(i);
                        if (view instanceof VideoTrackView || view instanceof TransitionTrackView) {
                            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = newMargin;
                            view.requestLayout();
                        }
                    }
                });
                translator2.start();
            }

        }

        // On each animation frame the selected marker's new top plus the scroll view's top margin
        // goes to the listener, posted so it is read after that frame's layout.
        if (distributeTranslator != null) {
            distributeTranslator.addUpdateListener(animation -> {
                MarkerView outlineMarker = getSelectedMarkerView();
                if (outlineMarker != null) {
                    outlineMarker.post(() -> {
                        int topMargin = ((ViewGroup.MarginLayoutParams) scrollView.getLayoutParams()).topMargin;
                        getListener().onSelectedMarkerTopChanged(outlineMarker.getTop() + topMargin);
                    });
                }
            });
            distributeTranslator.start();
        }
    }

    /**
     * Uses the track under the cursor, with boundary pixels counted as the next clip.
     */
    public void updateTrackExpanded(boolean expanded) {
        int index = timeToPosition(currentPts);
        trackManager.setExpanded(expanded, getTrackIndex(index, true));

    }

    /**
     * Transition views are recreated on every rebuild, so the stored id is used to highlight the
     * new view again.
     */
    public final void restoreTransitionSelection() {
        TransitionTrackView preTransitionTrack = trackManager.findTransitionView(selectedTransitionId);
        if (preTransitionTrack != null) {
            preTransitionTrack.setSelected(true);
        }
    }

    /**
     * Adds one view per clip and starts its thumbnail load. Unless the project is in single track
     * mode, a middle transition is keyed by each clip but the last, and a tail transition follows
     * the last clip when it is not a tail clip: 3 clips without a tail give 2 middle and 1 tail
     * transition.
     */
    public final void addVideoTracks() {
        List<TimeLineData.ClipTrack> videoTracks = timeLineData.getClipTracks();
        for (TimeLineData.ClipTrack video : videoTracks) {
            VideoTrackView trackView = trackManager.createTrackView(getContext(), video);
            markerContainer.addView(trackView);
            ThumbnailHolder holder = trackView.getThumbnailHolder();
            if (holder != null) {
                ThumbnailLoader.getInstance().load(holder);
            }
        }

        if (videoTracks.size() > 0 && videoEditor.getProject().getEditMode() != VideoEditMode.SingleTrack.INSTANCE.getValue()) {
            for (TimeLineData.ClipTrack video : videoTracks.subList(0, videoTracks.size() - 1)) {
                TransitionTrackView transView = trackManager.createTransitionView(getContext(), video,
                        EditorTransitionDialogPresenter.VideoPositionType.POSITION_MIDDLE);
                markerContainer.addView(transView);
                // Only middle transitions get the stored icon visibility.
                transView.setIconVisable(trackDisplayIndex);
            }
            if (videoTracks.get(videoTracks.size() - 1).getClipType() != Clip.TAIL.getValue()) {
                TransitionTrackView transView = trackManager.createTransitionView(this.getContext(), videoTracks.get(videoTracks.size() - 1),
                        EditorTransitionDialogPresenter.VideoPositionType.POSITION_TAIL);
                markerContainer.addView(transView);
            }
        }
        restoreTransitionSelection();
        // The add-trailer entry shows only when there is no tail clip and adding one is enabled.
        if (!timeLineData.hasTail() && enableAddTail) {
            addTrailerView.setVisibility(VISIBLE);
        } else {
            addTrailerView.setVisibility(View.INVISIBLE);
        }
        trackManager.applyTrackConfig(timeLineData.getTrackConfig());
        trackManager.refresh();
    }

    @Override
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * The mode is applied to tracks and markers first, then the right margins, then the background
     * and cursor, which reads the clip layout.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        applyDisplayMode();
        updateEditModeLayout();
        updateTrackLayoutForMode();
    }

    /**
     * Empties both containers before a rebuild. If the new data still holds the selected id the
     * marker is torn down locally; otherwise the listener is also told. Neither path clears the
     * stored id, so applyOperationState can reselect it.
     */
    public final void resetViews() {
        if (selectedMarker != null) {
            if (timeLineData != null && timeLineData.containsSegment(selectionState.selectedId)) {
                onMarkerDeselected(selectedMarker, false);
            } else {
                deselectMarker(selectedMarker, false);
            }
            selectedMarker = null;
        }
        markerContainer.removeAllViews();

        tagMarkerContainer.removeAllViews();
        // removeAllViews also took facemagicBg, and markers are laid out below it by id, so it
        // goes back in first.
        tagMarkerContainer.addView(facemagicBg);
        trackManager.clear();
        markerController.clearMarkers();
    }

    public int getTotalLength() {
        return trackManager.getTotalLength();
    }

    public float getScale() {
        return scaleView.getOperateScale();
    }

    public final void applyDisplayMode() {
        trackManager.setDisplayMode(displayMode, highLightTrack);
        markerController.onMarkerTypeChanged(displayMode);
        // Reads the player time, so bind must have run before the first display mode is applied.
        markerController.setPlaceholderEnabled(DisplayModeUtils.isTagMode(displayMode) && !isAudioEffectAt(videoPlayer.getCurrentTime()));
        // Kept in selectionState together with the selected id and expanded index.
        selectionState.lastDisplayMode = displayMode;
        markerController.attachTo(tagMarkerContainer);
    }

    public final void setMarkerHighlighted(boolean highlighted) {
        markerController.toggleSelectedDecor(highlighted);
    }

    /**
     * Rebuilds data at the new scale but replaces only the clip track data; the markers apply the
     * zoom themselves. The player's current time is scrolled back under the cursor without
     * animation.
     */
    public final void applyScale(float compareValue) {
        TimeLineData newData = VideoProjectUtilExtKt.buildTimeLineData(FadeCalculator.INSTANCE,
                videoEditor.getProject(),
                videoPlayer.getCurrentTime(),
                compareValue, TimelineConfig.Companion.get());

        trackManager.updateTracks(newData.getClipTracks());
        markerController.applyZoom(compareValue);
        // Taken from the player and not from currentPts, so the scroll lands on the playhead at
        // the new scale.
        double calculatedCenterMarginLeft = TimelineUtils.toTimelineTime(videoEditor.getProject(), videoPlayer.getCurrentTime()) * 1000;
        updateBgWidth();
        scrollToTime(calculatedCenterMarginLeft, false);
        //减小，放大操作时，对转场的处理是隐藏
        if (selectionState.expandedIndex != -1) {
            // While a track is expanded its transitions stay hidden after the rescale.
            int count = markerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = markerContainer.getChildAt(i);
                if (view instanceof TransitionTrackView) {
                    view.setVisibility(INVISIBLE);
                }
            }
        }

    }


    /**
     * Walks the clips left to right, adding each full duration until it reaches the clip that
     * holds the pixel. Durations 2000 and 3000 ms with widths 200 and 300 px (10 ms/px): pixel 250
     * passes clip one, boundary 2000, then 50 px into clip two gives 2500. accurate divides by
     * clip speed. Pixels in a gap before a clip snap to its start; past the end the total is
     * returned.
     */
    @Override
    public double positionToTime(int tc, boolean accurate) {
        double boundary = 0;
        if (tc < 0) {
            return 0;
        }
        if (trackManager.isEmpty()) {
            return 0;
        }
        List<VideoTrackView> videoTrackViewList = trackManager.getTrackViews();
        double value = -1;
        int position = 0;
        for (VideoTrackView trackView : videoTrackViewList) {
            // Data and views are read by the same index, so both lists must stay in the same
            // order.
            TimeLineData.ClipTrack trackData = timeLineData.getClipTracks().get(position);
            if (tc <= getRightEdge(trackView)) {
                if (tc > getLeftMargin(trackView)) {
                    int left = tc - getLeftMargin(trackView);
                    if (accurate) {
                        return boundary + trackView.pxToMs(left) / trackData.getSpeed();
                    } else {
                        return boundary + trackView.pxToMs(left);
                    }
                } else {
                    return boundary;
                }
            } else {
                if (accurate) {
                    value = boundary + trackData.getDuration() / trackData.getSpeed();
                } else {
                    value = boundary + trackData.getDuration();
                }

                boundary = value;
                position++;
            }
        }
        return value;
    }


    /**
     * Reverse of positionToTime with accurate false: in the same example 2500 ms passes clip one,
     * boundary 2000, and gives leftMargin 200 plus msToPx(500) = 50, i.e. 250. Negative input
     * throws; times past the end give the last clip's right edge.
     */
    @Override
    public int timeToPosition(double ms) {
        if (ms < 0) {
            throw new InvalidParameterException("ms = " + ms);
        }

        if (trackManager.isEmpty()) {
            return 0;
        }
        int reentry = -1;
        List<VideoTrackView> videoTrackViewList = trackManager.getTrackViews();
        double boundary = 0;
        int position = 0;
        for (TimeLineData.Segment entity : timeLineData.getClipTracks()) {
            VideoTrackView trackView = videoTrackViewList.get(position);
            double curPts = entity.getDuration() + boundary;
            if (ms > curPts) {
                position++;
                boundary = curPts;
                reentry = getRightEdge(trackView);
            } else {
                return (int) (getLeftMargin(trackView) + trackView.msToPx(ms - boundary));

            }
        }
        return reentry;
    }

    /**
     * Reads the margin from the layout params, so it reflects the set layout even before a layout
     * pass has run.
     */
    public static int getLeftMargin(View view) {
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        return layoutParams.leftMargin;
    }

    /**
     * check if the marker is the tail track
     */
    public final boolean isTailTrack(MarkerView markerView) {
        if (markerView == null) {
            return false;
        }
        if (markerView instanceof VideoTrackView) {
            if (((VideoTrackView) markerView).getData() == null) {
                return false;
            }
            return ((TimeLineData.ClipTrack) ((VideoTrackView) markerView).getData()).getClipType() == Clip.TAIL.getValue();
        }
        return false;
    }

    /**
     * Left margin plus width from the layout params, like getLeftMargin.
     */
    public static int getRightEdge(View view) {
        ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        return layoutParams.leftMargin + layoutParams.width;
    }

    /**
     * Same collapse as bind: any queued refresh is replaced, and this one carries no action and
     * scrolls without animation.
     */
    public void requestRefresh() {
        handler.removeMessages(HANDLE_REFRESH);
        Message msg = Message.obtain();
        msg.what = HANDLE_REFRESH;
        handler.sendMessage(msg);
    }

    /**
     * Text lines sit under the background row, TEXT_LINE_OFFSET higher than the audio body row.
     */
    public void addTextLine(MarkerView view) {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, facemagicBg.getId());
        rlp.topMargin = TimelineMetrics.AUDIO_TOP_MARGIN + TimelineMetrics.TRACK_SPACING * 2 - TimelineMetrics.TEXT_LINE_OFFSET;
        tagMarkerContainer.addView(view, rlp);
    }

    /**
     * The right margin lets the last clip end scroll up to the cursor; it goes on whichever of the
     * trailer entry and the clip container is visible last, and the other gets 0. With no clips
     * nothing changes and the data is logged.
     */
    public final void updateMarginsForAddTail(boolean addTailEnable) {
        if (timeLineData == null || timeLineData.getClipTracks().size() == 0) {
            String s = "updateLayoutParams, data : " + timeLineData;
            TimelineLogger.Companion.log(s, "NewTimeAxisView");
            return;
        }
        ViewGroup.MarginLayoutParams lp = null;
        int leftMargin = TimelineMetrics.SCREEN_WIDTH / 2 - TimelineMetrics.TRAILER_MARGIN;
        if (addTrailerView.getVisibility() == VISIBLE) {
            lp = (ViewGroup.MarginLayoutParams) addTrailerView.getLayoutParams();
        } else {
            lp = (ViewGroup.MarginLayoutParams) markerContainer.getLayoutParams();
        }

        // 最后一个轨道不是片尾时，为片尾入口留出位置
        if (addTailEnable && timeLineData.getClipTracks().get(timeLineData.getClipTracks().size() - 1).getClipType() != Clip.TAIL.getValue()) {
            leftMargin = leftMargin - TimelineMetrics.TAIL_WIDTH - TimelineMetrics.TAIL_SPACING / 2;
        }

        lp.rightMargin = leftMargin;
        if (addTrailerView.getVisibility() == VISIBLE) {
            addTrailerView.setLayoutParams(lp);
            lp = (ViewGroup.MarginLayoutParams) markerContainer.getLayoutParams();
            lp.rightMargin = 0;
            markerContainer.setLayoutParams(lp);

        } else {
            markerContainer.setLayoutParams(lp);
            lp = (ViewGroup.MarginLayoutParams) addTrailerView.getLayoutParams();
            lp.rightMargin = 0;
            addTrailerView.setLayoutParams(lp);
        }
    }

    public final void updateEditModeLayout() {
        // Single track mode reserves no room for the trailer entry.
        if (videoEditor.getProject().getEditMode() != VideoEditMode.SingleTrack.INSTANCE.getValue()) {
            updateMarginsForAddTail(true);
        } else {
            updateMarginsForAddTail(false);
        }
    }

    /**
     * Modes 4, 5, 14 and 17 show the background row with their own colour and counts; every other
     * mode hides it at height 0 and picks the cursor height from the selection.
     */
    public final void updateTrackLayoutForMode() {
        if (timeLineData == null) {
            return;
        }
        switch (displayMode) {
            case 4:
                musicKeyPointView.setVisibility(GONE);
                updateBackground(0, timeLineData.getAudioTracks().size(), R.color.marker_face_magic_bg, true);
                break;
            case 5:
                musicKeyPointView.setVisibility(VISIBLE);
                updateBackground(timeLineData.getTagTracks().size(), timeLineData.getTextTracks().size(), R.color.marker_movie_subtitle_bg, false);
                break;
            case 14:
                musicKeyPointView.setVisibility(VISIBLE);
                updateBackground(timeLineData.getTagTracks().size(), timeLineData.getVideoTracks().size(), R.color.marker_face_magic_bg, false);
                break;
            case 17:
                musicKeyPointView.setVisibility(VISIBLE);
                updateBackground(0, 0, R.color.marker_video_effect_bg, false);
                break;
            default:
                musicKeyPointView.setVisibility(GONE);
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                updateBgWidth();
                params = facemagicBg.getLayoutParams();
                params.height = 0;
                facemagicBg.setLayoutParams(params);
                facemagicBg.requestLayout();

                // In mode 0 a selected video marker keeps the taller cursor that reaches the video
                // marker row.
                if (displayMode == 0 && selectedMarker instanceof VideoMarkerView) {
                    cursorView.getLayoutParams().height = TimelineMetrics.CURSOR_HEIGHT_VIDEO_MARKER;
                } else {
                    cursorView.getLayoutParams().height = TimelineMetrics.CURSOR_HEIGHT_NORMAL;
                }
                break;
        }
    }

    /**
     * A running background animation is cancelled first so it cannot overwrite the size set here.
     * A positive first count without adjustHeight shows the row at BG_HEIGHT with the two-row
     * cursor; otherwise the row collapses to 0 with the minimum cursor, and adjustHeight always
     * forces the normal cursor.
     */
    public final void updateBackground(int transitionTrackSize, int trackSize, int backgroundResId, boolean adjustHeight) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        updateBgWidth();

        int cursorHeight;
        if (transitionTrackSize > 0 && !adjustHeight) {
            cursorHeight = TimelineMetrics.CURSOR_HEIGHT_TWO_ROWS;
            // 区域遮罩
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) facemagicBg.getLayoutParams();
            layoutParams.height = TimelineMetrics.BG_HEIGHT;
            layoutParams.topMargin = TimelineMetrics.TAG_TOP_MARGIN + TimelineMetrics.TRACK_TOP_MARGIN;
            facemagicBg.setBackgroundColor(getResources().getColor(backgroundResId));
            facemagicBg.setLayoutParams(layoutParams);
            facemagicBg.requestLayout();
        } else {
            cursorHeight = TimelineMetrics.CURSOR_HEIGHT_MIN;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) facemagicBg.getLayoutParams();
            layoutParams.topMargin = TimelineMetrics.TAG_TOP_MARGIN;
            layoutParams.height = 0;
            facemagicBg.setLayoutParams(layoutParams);
        }

        if (adjustHeight) {
            cursorHeight = TimelineMetrics.CURSOR_HEIGHT_NORMAL;
        }
        cursorView.getLayoutParams().height = cursorHeight;
    }

    /**
     * Clip data goes to the track manager and all other segments to the marker manager; any
     * non-clip segment must be TrackData.
     */
    public final void updateSegment(TimeLineData.Segment item) {
        if (item instanceof TimeLineData.ClipTrack) {
            trackManager.updateTrack((TimeLineData.ClipTrack) item);
        } else {
            markerController.updateData((TimeLineData.TrackData) item);
        }
    }

    /**
     * A recording event only inflates the view; it is added to markerContainer by the next
     * updateRecordView.
     */
    public final void onRecordEvent(MarkerRecordEvent event) {
        markerRecordHolder = event;
        if (event.recording) {
            inflateRecordView();
        }
    }

    public final void inflateRecordView() {
        markerRecordHolder.recordView = (MarkerView) View.inflate(getContext(), R.layout.widget_marker_record, null);
    }

    /**
     * grows the record marker from the position where recording started
     */
    public final void updateRecordView(int position) {
        MarkerRecordEvent event = markerRecordHolder;
        if (event != null && event.recording) {
            if (event.recordView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = TimelineMetrics.RECORD_TOP_MARGIN + TimelineMetrics.AUDIO_TOP_MARGIN + TimelineMetrics.TRACK_SPACING + DeviceIdProvider.dp2px(2f);
                markerRecordHolder.recordView.setVisibility(VISIBLE);
                markerContainer.addView(markerRecordHolder.recordView, params);
            }
            MarkerRecordEvent current = markerRecordHolder;
            int start = current.startPosition;
            if (start == -1) {
                current.startPosition = position;
            } else {
                MarkerPositioner.place(current.recordView, start, position - start);
            }
        }
    }

    /**
     * Converts the cursor time to seconds inside the clip source: currentPts 5000, start 3000 and
     * sourceStart 1000 give (5000 - 3000 + 1000) / 1000 = 3.0 s. keyFrameListener must be set.
     */
    public final void updateKeyFrame(TimeLineData.Segment item) {
        currentKeyFrame = markerController.updateKeyFrameAt(getContext(), (TimeLineData.TrackData) item, (currentPts - item.getStart() + item.getSourceStart()) / 1000.0);
        getKeyFrameListener().onKeyFrameStart(currentKeyFrame);
    }

    public void updateKeyFrameAt(long id, double time) {
        updateKeyFrameById(id, time);
    }

    public void updateKeyFrameById(long id, double time) {
        // Looks the key frame up by id and time and reports it the same way as updateKeyFrame.
        currentKeyFrame = markerController.findKeyFrameTime(id, time);
        getKeyFrameListener().onKeyFrameStart(currentKeyFrame);
    }

    /**
     * Applies new data to every video marker view for the track and reloads its thumbnails, as
     * layoutMarkers does on a rebuild.
     */
    public void updateVideoMarker(TimeLineData.VideoMarkerTrack track) {
        for (MarkerView view : markerController.findMarkersByStart(track.getId())) {
            if (view instanceof VideoMarkerView) {
                view.setData(track);
                VideoMarkerView videoMarkerView = (VideoMarkerView) view;
                ThumbnailLoader.getInstance().load(videoMarkerView.getThumbnailHolder());
            }
        }
    }

    public void updateAudioTrack(TimeLineData.AudioTrack track) {
        markerController.updateAudioData(track);
    }

    /**
     * Upper and lower zoom limits.
     */
    public float getMaxScale() {
        return 15.0F;
    }

    public float getMinScale() {
        return 0.05F;
    }

    @Override
    public List<TimeLineData.AudioTrack> getAudioTracks() {
        return timeLineData.getAudioTracks();
    }

    @Override
    public List<TimeLineData.ClipTrack> getVideoTracks() {
        return timeLineData.getClipTracks();
    }

    /**
     * Sum of every clip duration in ms, tail included; timeLineData must be set.
     */
    @Override
    public double getDuration() {
        double duration = 0;
        List<TimeLineData.ClipTrack> tracks = timeLineData.getClipTracks();
        for (TimeLineData.ClipTrack track : tracks) {
            duration += track.getDuration();
        }
        return duration;
    }

    @Override
    public double getDurationWithoutTail() {
        double duration = 0;
        List<TimeLineData.ClipTrack> tracks = timeLineData.getClipTracks();
        for (TimeLineData.ClipTrack track : tracks) {
            // 不包括片尾时长
            if (track.getClipType() != Clip.TAIL.getValue()) {
                duration += track.getDuration();
            }
        }
        return duration;
    }

    @Override
    public double getCurrentPts() {
        return currentPts;
    }

    @Override
    public MarkerView getSelectedMarkerView() {
        return selectedMarker;
    }

    public long getSelectedTrackId() {
        // -1 when nothing is selected.
        return (selectedMarker != null) ? selectedMarker.getData().getId() : -1;
    }

    /**
     * Returns the stored id only when it belongs to a clip view, else -1.
     */
    public long getSelectVideoTrackId() {
        if (selectionState != null) {
            if (trackManager.findTrackView(selectionState.selectedId) != null) {
                return selectionState.selectedId;
            }
        }
        return -1;
    }

    @Override
    public boolean isMarkerSelected(MarkerView markerView) {
        return selectedMarker == markerView;
    }

    /**
     * Message codes for the handler; each kind is collapsed by removeMessages before it is queued
     * or handled.
     */
    private static final int HANDLE_REFRESH = 2;
    private static final int HANDLE_ADD_BTN_DISMISS = 3;
    private static final int HANDLE_RELOAD_DATA = 1;

    /**
     * What the axis tells its presenter and its markers. The axis, its marker manager and the
     * presenter each name these acts their own way: every name the axis or the manager calls hands
     * on to the one the presenter implements, so a listener overrides only what it handles.
     */
    public interface TimeAxisListener {
        default void onRecordTagClick() {
            onAddMusicClick();
        }

        default void onOriginSoundClick(View resView) {
            onMuteClick(resView);
        }

        default void onMarkerLongPress(TimeLineData.Segment item) {
            onTrackLongClick((TimeLineData.TrackData) item);
        }

        default void onKeyFrameMoved(TimeLineData.Segment item, double x, double y) {
        }

        default void onMarkerStateChanged(TimeLineData.Segment item, boolean state) {
        }

        default void onMarkerTrimmed(TimeLineData.Segment item, boolean isLeft, double start, double end) {
            onTrackResizeAt((TimeLineData.TrackData) item, isLeft, start, end);
        }

        default void onTransitionClick(TimeLineData.ClipTrack timeItem, EditorTransitionDialogPresenter.VideoPositionType type) {
            if (timeItem instanceof TimeLineData.VideoTrackData) {
                onTransitionClick((TimeLineData.VideoTrackData) timeItem, type);
            }
        }

        /**
         * Only the end of a scroll is forwarded, as idle.
         */
        default void onScrollStateChanged(boolean isStart) {
            if (!isStart) {
                onTimelineIdle(true);
            }
        }

        default void onScrollChanged(boolean fromUser, int newDx, int newDy, int oldDx, int oldDy) {
            onScrolled(fromUser, newDx, newDy, oldDx, oldDy);
        }

        default void onScaleStart(float newScale) {
        }

        default void onMarkerDragEnd(TimeLineData.Segment item) {
            onTrackDragEnd();
        }

        default void onKeyFrameAdded(TimeLineData.Segment item, double x, double y) {
        }

        default void onMarkerDeselected(TimeLineData.Segment item, boolean forceLoseFocus) {
            onTrackSelected(null);
        }

        default void onMarkerTrimEnd(TimeLineData.Segment item, boolean isLeft, double start, double end) {
            onTrackResize((TimeLineData.TrackData) item, isLeft, start, end);
        }

        default void onScaleEnd(float newScale) {
            onZoomEnd(newScale);
        }

        default void onSelectedMarkerTopChanged(int yPos) {
            onKeyFrameEntryMove(yPos);
        }

        default void onMarkerDataChanged(TimeLineData.Segment item) {
        }

        default void onMarkerSelected(TimeLineData.Segment item) {
            onTrackSelected((TimeLineData.TrackData) item);
        }

        default void onMarkerRemoved(TimeLineData.Segment item) {
        }

        default void onScaleChanged(float newScale) {
        }

        default void onTimelineReady() {
        }

        default void onAddClick() {
            onAddTrackClick();
        }

        default void onEditCancel() {
        }

        default void onReleased() {
        }

        default void onDragPrepare() {
        }

        default void onTrackDragStart(TimeLineData.TrackData track) {
            // The flag is true when the dragged track is a clip.
            onTrackDragStart(track, track instanceof TimeLineData.ClipTrack);
        }

        default void onTrackResizing(TimeLineData.TrackData track, boolean isLeft, double start, double end) {
            onTrackResizeAt(track, isLeft, start, end);
        }

        default void onTrackResizeEnd(TimeLineData.TrackData track, boolean isLeft, double start, double end) {
            onTrackResize(track, isLeft, start, end);
        }

        default void onTrackDragEnd(TimeLineData.TrackData track, double start, double end) {
            onTrackDragEnd();
        }

        default void onTrackClicked(TimeLineData.TrackData track) {
            onTrackClick(track);
        }

        default void onAddMusicClick() {
        }

        default void onAddTrackClick() {
        }

        default void onTrackLongClick(TimeLineData.TrackData track) {
        }

        default void onTrackClick(TimeLineData.TrackData track) {
        }

        default void onTimelineIdle(boolean isIdle) {
        }

        default void onDragTrack(TimeLineData.TrackData track) {
        }

        default void onTrackDragStart(TimeLineData.TrackData track, boolean isVideoType) {
        }

        default void onTrackMoved(TimeLineData.TrackData track, double fromX, double toX) {
        }

        default void onTrackDragEnd() {
        }

        default void onTrackReorder(TimeLineData.TrackData track) {
        }

        default void onTrackResizeStart(TimeLineData.TrackData track, boolean isLeft) {
        }

        default void onTrackResizeAt(TimeLineData.TrackData track, boolean isLeft, double start, double end) {
        }

        default void onTrackResize(TimeLineData.TrackData track, boolean isLeft, double start, double end) {
        }

        default void onKeyFrameEntryMove(int offset) {
        }

        default void onTrackResizing(TimeLineData.TrackData track, double start, double end) {
        }

        default void onKeyFrameDelete() {
        }

        default void onTrackSelected(TimeLineData.TrackData track) {
        }

        default void onMuteClick(View view) {
        }

        default void onScrolled(boolean fromUser, int dx, int dy, int offsetX, int px) {
        }

        default void onZoomEnd(float scale) {
        }

        default void onZoomChanged(float scale) {
        }

        default void onTransitionClick(TimeLineData.VideoTrackData track, EditorTransitionDialogPresenter.VideoPositionType type) {
        }

        /** Markers and their children redraw after the axis changed. */
        default void onRefresh() {
        }

        default void onTimeAxisUpdate() {
            onRefresh();
        }
    }

    /**
     * Gets key frame times from the axis; onKeyFrameSelected defaults to the same handling as
     * onKeyFrameStart.
     */
    public interface KeyFrameListener {

        void onKeyFrameUpdate(Double pascalValue);

        void onKeyFrameStart(Double pascalValue);

        default void onKeyFrameSelected(Double time) {
            onKeyFrameStart(time);
        }
    }

    public interface OnReadyListener {
        void onReady();
    }

    /**
     * Holds its view through WeakRefHandler and carries the last operation action from one refresh
     * to the next, so a refresh without an action still stamps the last one on the new data.
     */
    public static class TimeLineHandler extends WeakRefHandler<NewTimeAxisView> {
        public VideoEditor.OperationAction operationAction = VideoEditor.OperationAction.NONE;

        public TimeLineHandler(NewTimeAxisView owner) {
            super(owner);
        }

        /**
         * updates only the items that changed instead of rebuilding the whole timeline
         */
        public final void applyChanges(HashMap<TimeLineData.Segment, List<Pair<String, Object>>> linkedItems,
                                       NewTimeAxisView view, TimeLineData newTimeLineData) {
            for (TimeLineData.Segment item : linkedItems.keySet()) {
                swapItem(item, view.timeLineData, newTimeLineData);
                if (item instanceof TimeLineData.VideoMarkerTrack) {
                    List<Pair<String, Object>> fields = linkedItems.get(item);
                    for (Pair<String, Object> field : fields) {
                        if (field.getFirst().equals("keyFrames")) {
                            view.updateKeyFrame(item);
                        } else if (field.getFirst().equals("labels")) {
                            view.updateVideoMarker((TimeLineData.VideoMarkerTrack) item);
                        } else if (field.getFirst().equals("effect")) {
                            view.updateSegment(item);
                        }
                    }
                } else if (item instanceof TimeLineData.VideoTrack) {
                    List<Pair<String, Object>> fields = linkedItems.get(item);
                    for (Pair<String, Object> field : fields) {
                        if (field.getFirst().equals("keyFrames")) {
                            view.updateKeyFrame(item);
                        } else if (field.getFirst().equals("labels")) {
                            view.updateMarkerData(item);
                        } else if (field.getFirst().equals("effect")) {
                            view.updateSegment(item);
                        }
                    }
                } else if (item instanceof TimeLineData.AudioTrack) {
                    List<Pair<String, Object>> fields = linkedItems.get(item);
                    for (Pair<String, Object> field : fields) {
                        if (field.getFirst().equals("wavePoints")) {
                            view.updateAudioTrack((TimeLineData.AudioTrack) item);
                            // New wave points can change marker sizes, so all markers are laid out
                            // again.
                            view.markerController.relayoutAllMarkers();
                        } else if (field.getFirst().equals("highLighted")) {
                            Object param = field.getSecond();
                            if (param instanceof Boolean) {
                                view.setMarkerHighlighted((Boolean) param);
                            }
                        } else if (field.getFirst().equals("labels")) {
                            view.updateAudioTrack((TimeLineData.AudioTrack) item);
                        } else if (field.getFirst().equals("speed")) {
                            view.updateAudioTrack((TimeLineData.AudioTrack) item);
                        } else if (field.getFirst().equals("fade_in_out")) {
                            view.updateAudioTrack((TimeLineData.AudioTrack) item);
                        }
                    }
                } else if (item instanceof TimeLineData.ClipTrack) {
                    List<Pair<String, Object>> fields = linkedItems.get(item);
                    for (Pair<String, Object> field : fields) {
                        if (field.getFirst().equals("effect")) {
                            view.updateSegment(item);
                        }
                    }
                } else if (item instanceof TimeLineData.OverlayTrack) {
                    List<Pair<String, Object>> fields = linkedItems.get(item);
                    for (Pair<String, Object> field : fields) {
                        if (field.getFirst().equals("duration")) {
                            view.updateSegment(item);
                        }
                    }
                }
            }
            view.timeLineData.setCurrentTime(newTimeLineData.getCurrentTime());
            view.scrollToTime(newTimeLineData.getCurrentTime(), true);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the view is gone or detached, every queued message is dropped and nothing is
            // redrawn.
            final NewTimeAxisView mView = getOwner();
            if (mView == null || !mView.isAttachedToWindow()) {
                removeCallbacksAndMessages(null);
                return;
            }
            switch (msg.what) {
                case HANDLE_REFRESH:
                    if (msg.obj != null) {
                        operationAction = (VideoEditor.OperationAction) msg.obj;
                    }
                    // Fresh data is built at the player's timeline time and the current zoom, so
                    // it can be compared with the data on screen.
                    double currentTime = TimelineUtils.toTimelineTime(mView.videoEditor.getProject(), mView.videoPlayer.getCurrentTime());
                    OperationScaleView templateScale = (OperationScaleView) mView.findViewById(R.id.timeline_scale_operate_view);
                    TimeLineData newTimeLineData = VideoProjectUtilExtKt.buildTimeLineData(FadeCalculator.INSTANCE,
                            mView.videoEditor.getProject(),
                            currentTime,
                            templateScale.getOperateScale(),
                            TimelineConfig.Companion.get());

                    newTimeLineData.setOperationAction(operationAction);

                    // With nothing shown yet, the new data goes through the normal reload.
                    if (mView.timeLineData == null) {
                        mView.setData(newTimeLineData);
                        break;
                    }
                    HashMap<TimeLineData.Segment, List<Pair<String, Object>>> linkedItems = newTimeLineData.diff(mView.timeLineData);
                    // FULL_REFRESH is a sentinel compared by identity; it asks for a full reload
                    // instead of a patch.
                    if (linkedItems == TimeLineDataUtils.FULL_REFRESH) {
                        mView.setData(newTimeLineData);
                        break;
                    }
                    if (!linkedItems.isEmpty()) {
                        applyChanges(linkedItems, mView, newTimeLineData);
                        break;
                    }
                    // An empty diff means only the time moved, so only the time and the scroll are
                    // updated.
                    mView.timeLineData.setCurrentTime(newTimeLineData.getCurrentTime());
                    boolean smooth;
                    if (msg.getData() == null) {
                        smooth = false;
                    } else {
                        // Only player-driven refreshes put this flag in the bundle; otherwise
                        // getBoolean falls back to false and the scroll jumps.
                        smooth = msg.getData().getBoolean("time_line_smooth", false);
                    }
                    mView.scrollToTime(newTimeLineData.getCurrentTime(), smooth);
                    break;
                case HANDLE_RELOAD_DATA:
                    // Extra reload messages are dropped because pendingTimeLineData already holds
                    // the latest data.
                    removeMessages(HANDLE_RELOAD_DATA);
                    mView.timeLineData = mView.pendingTimeLineData;
                    mView.pendingTimeLineData = null;
                    mView.setupData();
                    break;
                case HANDLE_ADD_BTN_DISMISS:
                    // Runs after the selection animation; the decor goes on the marker selected at
                    // that time, and nothing happens without one.
                    MarkerView selectMarker = mView.getSelectedMarkerView();
                    if (selectMarker != null) {
                        mView.attachDecor(selectMarker);
                        removeMessages(HANDLE_ADD_BTN_DISMISS);
                    }
                    break;
            }
        }


        /**
         * puts the new item into the old data at the position it has in the new data
         */
        public final void swapItem(TimeLineData.Segment newItem, TimeLineData oldTimeLineData, TimeLineData newTimeLineData) {
            List newList = getItemList(newTimeLineData, newItem);
            List oldList = getItemList(oldTimeLineData, newItem);
            if (newList != null && oldList != null && newList.size() == oldList.size()) {
                oldList.set(newList.indexOf(newItem), newItem);
            }
        }

        /**
         * Only clip, audio, video marker and face magic tracks have a list here; any other kind
         * returns null.
         */
        public final <T extends TimeLineData.Segment> List<T> getItemList(TimeLineData timeLineData, TimeLineData.Segment targetItem) {
            if (targetItem instanceof TimeLineData.ClipTrack) {
                return (List<T>) (List) timeLineData.getClipTracks();
            } else if (targetItem instanceof TimeLineData.AudioTrack) {
                return (List<T>) (List) timeLineData.getAudioTracks();
            } else if (targetItem instanceof TimeLineData.VideoMarkerTrack) {
                return (List<T>) (List) timeLineData.getVideoMarkerTracks();
            } else if (targetItem instanceof TimeLineData.VideoTrack) {
                return (List<T>) (List) timeLineData.getVideoTracks();
            }
            return null;
        }
    }

    /**
     * Last background height animation, kept so updateBackground can cancel it.
     */
    public ValueAnimator animator = null;

    /**
     * Selection state that survives a rebuild; it reads the outer view's data and managers.
     */
    public class TimeLineState {
        public long selectedId;
        public int lastDisplayMode;
        public int expandedIndex = -1;

        /**
         * restores the selection after the timeline was rebuilt
         */
        public void applyOperationState() {
            //copy,split,delete,add 之后不再自动选中记录的轨道
            if (timeLineData.getOperationAction() != VideoEditor.OperationAction.COPY && timeLineData.getOperationAction() != VideoEditor.OperationAction.SPLIT && timeLineData.getOperationAction() != VideoEditor.OperationAction.DELETE && timeLineData.getOperationAction() != VideoEditor.OperationAction.ADD) {
                if (videoEditor.getProject().getEditMode() == VideoEditMode.SingleTrack.INSTANCE.getValue()) {
                    selectedId = timeLineData.getClipTracks().get(0).getId();
                }
                if (selectedId != 0L) {
                    MarkerView selectedView = trackManager.findTrackView(selectedId);
                    if (selectedView == null) {
                        selectedView = markerController.findMarkerById(selectedId);
                    }

                    if (selectedView != null && selectedView != getSelectedMarkerView() && selectedView.getVisibility() == VISIBLE) {
                        performSelect(selectedView, true);
                        if (selectedView instanceof VideoTrackView) {
                            ((VideoTrackView) selectedView).setVolumeProgressVisible(true);
                            ((VideoTrackView) selectedView).setDurationVisible(true);
                        }
                    } else {
                        selectedId = 0L;
                    }
                }
            }
            // The action is reset so a later rebuild without a new action does restore the
            // selection.
            timeLineData.setOperationAction(VideoEditor.OperationAction.NONE);
            // After a rebuild the axis jumps back to the data's time.
            scrollToTime(timeLineData.getCurrentTime(), false);


            // An expanded track is laid out again without animation, since the rebuild created new
            // views at their default positions.
            if (expandedIndex != -1) {
                switchTrack(expandedIndex);
            }
        }
    }

}
