/*
 * Builds marker views on a timeline axis from track data, lays them out in pixels, animates them
 * between an expanded and a collapsed layout, and routes their clicks, drags and resizes back to
 * the host. createMarkersForType and addMarkers turn one TrackData into one or more views, such as
 * a label plus its line, and keep them all in the shared markerViews list. Lookups, layout passes,
 * visibility switches and snapping all walk that list. layoutMarker converts start and end times
 * to pixels with host.timeToPx and positions a marker together with the companion views that share
 * its id, then bindMarkerData refreshes its text and waveform. The dragListener object holds
 * per-gesture state that onDragBegin and onResizeStart set and that onMove and onResizeMove read,
 * so a gesture's begin call has to come before its moves.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.videoeditor.freepoint.KeyPointView;
import com.kwai.videoeditor.utils.TimeLineDataUtils;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;
import com.kwai.videoeditor.widget.customView.axis.refactor.AbsTagMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.AddMusicPlaceHolder;
import com.kwai.videoeditor.widget.customView.axis.refactor.AudioMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.AudioMarkerViewLine;
import com.kwai.videoeditor.widget.customView.axis.refactor.FaceMagicMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.LabelMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerLineView;
import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.NewTimeAxisView;
import com.kwai.videoeditor.widget.customView.axis.refactor.StickerMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.SubtitleMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.TextMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.TextMarkerViewLine;
import com.kwai.videoeditor.widget.customView.axis.refactor.VideoEffectMarkerView;
import com.kwai.videoeditor.widget.customView.axis.refactor.VideoTrackView;
import com.kwai.videoeditor.widget.customView.axis.refactor.view.KeyFrameMarkView;
import com.kwai.videoeditor.widget.customView.axis.refactor.view.VideoMarkerView;
import com.zone.max.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据数据动态构建MarkerView，包括重建、删除和移动
 */
public class MarkerViewManager implements View.OnClickListener, NewTimeAxisView.TimeAxisListener, ClickableInterface {

    /**
     * Timeline host that owns the selection, time-to-pixel conversion, durations and listeners;
     * most methods here read from it or report to it.
     */
    public final TimeAxisHost host;
    /**
     * Registry of the markers created by addMarkers and addFaceMagicMarker, in insertion order.
     * Several entries can share one track id, such as a marker and its companion line, so id
     * lookups return the first match and layout code gathers companions by id. clearMarkers
     * empties it.
     */
    public final List<MarkerView> markerViews = new ArrayList<>();
    /**
     * Layout helper bound to the same host; it receives the zoom scale, per-marker layout updates,
     * position refreshes during drags, and vertical-overlap queries.
     */
    public final MarkerLayoutHelper markerController;

    public KeyPointView keyPointView;
    public View placeholderView;
    /**
     * Snapping helper for drag and resize gestures: applyDelta is fed every move, snapToPoints
     * pulls a time onto a nearby snap point, and resetSnap runs at the start and end of each
     * gesture.
     */
    public ScaleHelper tailCalculator;
    /**
     * Kept so that createHideAnimator can return null instead of building a second animator while
     * this one is still running; showAnimator plays the same role for createShowAnimator.
     */
    public ValueAnimator hideAnimator;
    public ValueAnimator showAnimator;
    /**
     * Touch handler set on AudioMarkerView instances in place of a click listener; see addMarkers.
     */
    public TouchHandler touchListener;
    /**
     * Scratch rectangle reused by onDragBegin to read a marker's bounds, so no Rect is allocated
     * per gesture.
     */
    public final Rect rect = new Rect();

    /**
     * Inflated lazily by getMusicPlaceHolder, so it stays null until then and every use below
     * checks for null first.
     */
    public AddMusicPlaceHolder musicPlaceHolder;

    /**
     * Callbacks for a switch of the active marker type and for enabling or disabling one type.
     */
    public interface MarkerEventListener {
        void onMarkerTypeChanged(int markerType);

        void onMarkerTypeToggled(int markerType, boolean toEnabled);
    }


    /**
     * Stores the host views and creates the layout and snapping helpers against the same host. The
     * touch handler is given AudioMarkerView.class, which matches addMarkers, where only
     * AudioMarkerView instances receive it.
     */
    public MarkerViewManager(TimeAxisHost host, ViewGroup rootLayout,
                             View placeholderView, KeyPointView keyPointView) {
        this.host = host;
        this.placeholderView = placeholderView;
        this.keyPointView = keyPointView;
        this.markerController = new MarkerLayoutHelper(host);
        this.tailCalculator = new ScaleHelper(host);
        touchListener = new TouchHandler(rootLayout, this, AudioMarkerView.class);
    }


    /**
     * Rejects a scale that is zero, negative or NaN, because !(scale > 0) is true for all three.
     * Each marker's data receives the new scale, and video markers rescale their own content,
     * before relayoutAllMarkers runs, so the relayout works on data that already carries the new
     * scale; the layout helper is updated last.
     */
    public void applyZoom(float scale) {
        if (!(scale > 0)) {
            return;
        }
        for (int i = 0; i < markerViews.size(); i++) {
            MarkerView mv = markerViews.get(i);
            // 更新数据
            mv.getData().setScale(scale);
            // 更新控件
            if (mv instanceof VideoMarkerView) {
                ((VideoMarkerView) mv).onScale(scale);
            }
        }
        relayoutAllMarkers();
        markerController.setScale(scale);
    }


    /**
     * Jumps straight to the state the hide animator reaches at its last frame. The target top
     * margin matches computeTopMargin: with playerType 1 and currentType 2, which is a label type,
     * it is baseMarkerTop - labelOffset + firstTrackOffset. Because isLabelType(0) is true, type 0
     * also takes the labelOffset branch.
     */
    public void hideImmediately(int playerType, int currentType){
        int topMargin;
        if (playerType == 1) {
            if (isTextOrFaceType(currentType) || isLabelType(currentType)) {
                topMargin = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                topMargin = TimelineMetrics.baseMarkerTop;
            }
            topMargin = topMargin + TimelineMetrics.firstTrackOffset;
        } else {
            if (isTextOrFaceType(currentType) || isLabelType(currentType)) {
                topMargin = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                topMargin = TimelineMetrics.baseMarkerTop;
            }
        }
        // For label types the music placeholder collapses to height 0 and turns invisible; the
        // show animator grows it back.
        if(musicPlaceHolder != null && isLabelType(currentType)){
            ViewGroup.LayoutParams layoutParams = musicPlaceHolder.getLayoutParams();
            layoutParams.height = 0;
            musicPlaceHolder.setLayoutParams(layoutParams);
            musicPlaceHolder.setVisibility(View.INVISIBLE);
        }

        // isTextOrFaceType is true only when a matching face magic or text marker exists, so the
        // placeholder is collapsed only in that case.
        if(placeholderView != null && isTextOrFaceType(currentType)){
            ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();
            layoutParams.height = 0;
            placeholderView.setLayoutParams(layoutParams);
            placeholderView.setVisibility(View.INVISIBLE);
        }

        // Hides the key-point strip without changing its layout; createShowAnimator sets the alpha
        // back to 1.
        keyPointView.setAlpha(0f);
        // Secondary tracks (audio, face magic and subtitle markers) collapse to height 0. The
        // selected video or tag marker moves up to topMargin and switches to border mode, while
        // unselected ones lose their tag, or for tag markers their whole view, line and button.
        // Marker lines are hidden.
        for (MarkerView markerView : markerViews) {
            if (markerView instanceof AudioMarkerView || markerView instanceof FaceMagicMarkerView || markerView instanceof SubtitleMarkerView) {
                ViewGroup.LayoutParams layoutParams = markerView.getLayoutParams();
                layoutParams.height = 0;
                markerView.setLayoutParams(layoutParams);
                markerView.setVisibility(View.INVISIBLE);
            } else if (markerView instanceof VideoMarkerView) {
                VideoMarkerView videoMarkerView = ((VideoMarkerView) markerView);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();
                if(videoMarkerView == host.getSelectedMarkerView()) {
                    layoutParams.topMargin = topMargin;
                    videoMarkerView.setBorderMode(true);
                } else {
                    videoMarkerView.setTagVisible(false);
                }

            } else if(markerView instanceof AbsTagMarkerView) {
                AbsTagMarkerView tagMarkerView = ((AbsTagMarkerView) markerView);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();
                if(tagMarkerView == host.getSelectedMarkerView()) {
                    layoutParams.topMargin = (topMargin);
                    tagMarkerView.setBorderMode(true);
                } else {
                    tagMarkerView.setVisibility(View.INVISIBLE);
                    tagMarkerView.setLineAndButtonVisible(false);
                }
            } else if (markerView instanceof MarkerLineView) {
                markerView.setVisibility(View.INVISIBLE);
            }
            // The video and tag branches change the margin inside the existing params object
            // without calling setLayoutParams, so this requestLayout is what makes the new margin
            // take effect.
            markerView.requestLayout();
        }
        if(host.getSelectedMarkerView() != null && host.getSelectedMarkerView().getDecor() != null){
            host.getSelectedMarkerView().getDecor().getView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns null while a previous hide animation is still running. Otherwise it returns an
     * unstarted 250 ms animator going from 1 to 0, and the caller has to start it. Each frame
     * shrinks the placeholders and secondary tracks in proportion to the animated value.
     */
    public ValueAnimator createHideAnimator(int playerType, int currentType){
        if(hideAnimator != null && hideAnimator.isRunning()){
            return null;
        }
        if(host.getSelectedMarkerView() != null && host.getSelectedMarkerView().getDecor() != null){
            host.getSelectedMarkerView().getDecor().getView().setVisibility(View.INVISIBLE);
        }
        int topMargin;
        if (playerType == 1) {
            if (isTextOrFaceType(currentType) || isLabelType(currentType)) {
                topMargin = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                topMargin = TimelineMetrics.baseMarkerTop;
            }
            topMargin = topMargin + TimelineMetrics.firstTrackOffset;
        } else {
            if (isTextOrFaceType(currentType) || isLabelType(currentType)) {
                topMargin = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                topMargin = TimelineMetrics.baseMarkerTop;
            }
        }
        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(250);
        // Captured once, when the animator is built: the selected marker's current top margin,
        // which is the start point of its slide. With a start of 200 and a finalTopMargin of 40,
        // value 0.5 gives 200 - 160 * 0.5 = 120, and value 0 gives 40.
        final int firstLevelBottomMargin = host.getSelectedMarkerView() != null ? ((ViewGroup.MarginLayoutParams) host.getSelectedMarkerView().getLayoutParams()).topMargin : 0;
        final int finalTopMargin = topMargin;
        // The key points disappear at once instead of fading with the animation.
        keyPointView.setAlpha(0f);
        hideAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if(musicPlaceHolder != null && isLabelType(currentType)){
                ViewGroup.LayoutParams layoutParams = musicPlaceHolder.getLayoutParams();
                // The placeholder shrinks from heightForType(currentType) to 0 and is made
                // invisible only on the frame whose value is exactly 0, which is the animator's
                // end value.
                layoutParams.height = (int) (heightForType(currentType) * value);
                musicPlaceHolder.setLayoutParams(layoutParams);
                if(Float.compare(0, value) == 0){
                    musicPlaceHolder.setVisibility(View.INVISIBLE);
                }
            }

            if(placeholderView != null && isTextOrFaceType(currentType)){
                ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();
                layoutParams.height = (int) (heightForType(currentType) * value);
                placeholderView.setLayoutParams(layoutParams);
                if(Float.compare(0, value) == 0){
                    placeholderView.setVisibility(View.INVISIBLE);
                }
            }
                for (MarkerView markerView : markerViews) {
                    if (markerView instanceof AudioMarkerView || markerView instanceof FaceMagicMarkerView || markerView instanceof SubtitleMarkerView) {
                        ViewGroup.LayoutParams layoutParams = markerView.getLayoutParams();
                        // Secondary tracks shrink from secondMarkerHeight toward 0. Unlike
                        // hideImmediately, this branch does not set them invisible.
                        layoutParams.height = (int) (TimelineMetrics.secondMarkerHeight * value);
                        markerView.setLayoutParams(layoutParams);
                    } else if (markerView instanceof VideoMarkerView) {
                        VideoMarkerView videoMarkerView = ((VideoMarkerView) markerView);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();
                        if(videoMarkerView == host.getSelectedMarkerView()) {
                            layoutParams.topMargin = (int) (firstLevelBottomMargin - (firstLevelBottomMargin - finalTopMargin) * (1 - value));
                            // Border mode is switched on only at the final frame (value 0), and
                            // the selected marker's decor is hidden on the first frame (value 1),
                            // on top of the hide done before the animator was built.
                            if(Float.compare(0, value) == 0){
                                videoMarkerView.setBorderMode(true);
                            }
                            if(Float.compare(1, value) == 0 && host.getSelectedMarkerView().getDecor() != null){
                                host.getSelectedMarkerView().getDecor().getView().setVisibility(View.INVISIBLE);
                            }
                        } else {
                            videoMarkerView.setTagVisible(false);
                        }
                    } else if(markerView instanceof AbsTagMarkerView) {
                        AbsTagMarkerView tagMarkerView = ((AbsTagMarkerView) markerView);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();
                        if(tagMarkerView == host.getSelectedMarkerView()) {
                            layoutParams.topMargin = (int) (firstLevelBottomMargin - (firstLevelBottomMargin - finalTopMargin) * (1 - value));
                            if(Float.compare(0, value) == 0){
                                tagMarkerView.setBorderMode(true);
                            }
                            if(Float.compare(1, value) == 0 && host.getSelectedMarkerView().getDecor() != null){
                                host.getSelectedMarkerView().getDecor().getView().setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Unselected tag markers only lose their line and button here, and
                            // keep their body visible; hideImmediately hides the whole view
                            // instead.
                            tagMarkerView.setLineAndButtonVisible(false);
                        }
                    } else if (markerView instanceof MarkerLineView) {
                        markerView.setVisibility(View.INVISIBLE);
                    }
                    markerView.requestLayout();
                }
        });
        return hideAnimator;
    }

    /**
     * Reverse of createHideAnimator. It returns null while a show animation runs, and otherwise
     * returns an unstarted 250 ms animator going from 0 to 1 that grows the placeholders and
     * secondary tracks and slides the selected marker back down.
     */
    public ValueAnimator createShowAnimator(int playerType, int currentType){
        if(showAnimator != null && showAnimator.isRunning()){
            return null;
        }
        int topMargin;
        if (playerType == 1) {
            if (isTextOrFaceType(currentType) || isLabelType(currentType)) {
                topMargin = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                topMargin = TimelineMetrics.baseMarkerTop;
            }
            topMargin = topMargin + TimelineMetrics.firstTrackOffset;
        } else {
            if (isTextOrFaceType(currentType) || isLabelType(currentType)) {
                topMargin = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                topMargin = TimelineMetrics.baseMarkerTop;
            }
        }
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(250);
        // Target top margin for the selected marker, computed once from the music and record
        // tracks present at this moment. With finalTopMargin 40 and marginBottom 120, value 0.25
        // gives 40 + 80 * 0.25 = 60.
        int marginBottom = computeHeight();
        final int finalTopMargin = topMargin;
        keyPointView.setAlpha(1f);
        showAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if(musicPlaceHolder != null && isLabelType(currentType)){
                ViewGroup.LayoutParams layoutParams = musicPlaceHolder.getLayoutParams();
                // The placeholders grow to fixed heights: secondMarkerHeight for the music
                // placeholder and markerFacemagicHeight for the other one. They become visible
                // only on the frame whose value is exactly 1.
                layoutParams.height = (int) (TimelineMetrics.secondMarkerHeight * value);
                musicPlaceHolder.setLayoutParams(layoutParams);
                if(Float.compare(1, value) == 0){
                    musicPlaceHolder.setVisibility(View.VISIBLE);
                }
            }
            if(placeholderView != null && isTextOrFaceType(currentType)){
                ViewGroup.LayoutParams layoutParams = placeholderView.getLayoutParams();
                layoutParams.height = (int) (TimelineMetrics.markerFacemagicHeight * value);
                placeholderView.setLayoutParams(layoutParams);
                if(Float.compare(1, value) == 0){
                    placeholderView.setVisibility(View.VISIBLE);
                }
            }
                for (MarkerView markerView : markerViews) {
                    if (markerView instanceof AudioMarkerView || markerView instanceof FaceMagicMarkerView || markerView instanceof SubtitleMarkerView) {
                        ViewGroup.LayoutParams layoutParams = markerView.getLayoutParams();
                        layoutParams.height = (int) (TimelineMetrics.secondMarkerHeight * value);
                        markerView.setLayoutParams(layoutParams);
                    } else if (markerView instanceof VideoMarkerView) {
                        VideoMarkerView videoMarkerView = ((VideoMarkerView) markerView);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();
                        if(markerView == host.getSelectedMarkerView()) {
                            layoutParams.topMargin = (int) (finalTopMargin + (marginBottom - finalTopMargin) * value);
                            if(Float.compare(1, value) == 0){
                                // For a selected video marker, leaving border mode and showing the
                                // decor are posted to the view's queue so they run after the
                                // current frame. The posted code checks the selection again
                                // because it may have changed by the time it runs.
                                videoMarkerView.post(() -> {
                                    videoMarkerView.setBorderMode(false);
                                    if(host.getSelectedMarkerView() != null && host.getSelectedMarkerView().getDecor() != null){
                                        host.getSelectedMarkerView().getDecor().getView().setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else {
                            videoMarkerView.setTagVisible(true);
                        }
                    } else if(markerView instanceof AbsTagMarkerView) {
                        AbsTagMarkerView tagMarkerView = ((AbsTagMarkerView) markerView);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) markerView.getLayoutParams();
                        if(markerView == host.getSelectedMarkerView()) {
                            layoutParams.topMargin = (int) (finalTopMargin + (marginBottom - finalTopMargin) * value);
                            if(Float.compare(1, value) == 0){
                                // Tag markers leave border mode and show the decor directly on the
                                // last frame, without posting.
                                tagMarkerView.setBorderMode(false);
                                if(host.getSelectedMarkerView().getDecor() != null){
                                    host.getSelectedMarkerView().getDecor().getView().setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            tagMarkerView.setLineAndButtonVisible(true);
                        }
                    } else if (markerView instanceof MarkerLineView) {
                        // Marker lines come back for any current type other than 0.
                        if (currentType != 0) {
                            markerView.setVisibility(View.VISIBLE);
                        }
                    }
                    markerView.requestLayout();
                }
        });
        return showAnimator;
    }

    /**
     * Because && binds tighter than ||, the result is true for type 14 with a face magic marker
     * present, or for type 5 with a text marker present. containsMarkerOfClass compares exact
     * classes, so subclasses of those views do not count.
     */
    public final boolean isTextOrFaceType(int trackType) {
        return trackType == 14 && containsMarkerOfClass(FaceMagicMarkerView.class)
                || trackType == 5 && containsMarkerOfClass(TextMarkerView.class);
    }

    /**
     * Types 0 and 4 use secondMarkerHeight; every other type uses markerFacemagicHeight.
     */
    public final int heightForType(int trackType) {
        if (trackType != 0 && trackType != 4) {
            return TimelineMetrics.markerFacemagicHeight;
        }
        return TimelineMetrics.secondMarkerHeight;
    }

    /**
     * The same top-margin formula appears inline in the three hide and show methods. For example,
     * playerType 2 with track type 4 (a label type) gives baseMarkerTop - labelOffset, with no
     * firstTrackOffset.
     */
    public final int computeTopMargin(int playerType, int trackType) {
        int top;
        if (playerType == 1) {
            if (isTextOrFaceType(trackType) || isLabelType(trackType)) {
                top = TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                top = TimelineMetrics.baseMarkerTop;
            }
            return top + TimelineMetrics.firstTrackOffset;
        } else {
            if (isTextOrFaceType(trackType) || isLabelType(trackType)) {
                return TimelineMetrics.baseMarkerTop - TimelineMetrics.labelOffset;
            } else {
                return TimelineMetrics.baseMarkerTop;
            }
        }
    }


    /**
     * Replaces the data on every marker with a matching id, so a marker and its companion line
     * both receive the new object.
     */
    public void updateData(TimeLineData.TrackData data) {
        for (MarkerView markerView : markerViews) {
            if (markerView.getData().getId() == data.getId()) {
                markerView.setData(data);
            }
        }
    }

    /**
     * Returns the first match in insertion order, or null. createMarkersForType adds a main marker
     * before its line, so ids that have companions resolve to the main marker.
     */
    public MarkerView findMarkerById(long id) {
        for (MarkerView markerView : markerViews) {
            if (markerView.getData().getId() == id) {
                return markerView;
            }
        }
        return null;
    }

    /**
     * Same id search, restricted to the audio line view that type 19 tracks create; it returns
     * null when there is no such line.
     */
    public MarkerView findAudioLineById(long id) {
        for (MarkerView view : markerViews) {
            TimeLineData.TrackData data = view.getData();
            if (data.getId() == id && (view instanceof AudioMarkerViewLine)) {
                return view;
            }
        }
        return null;
    }

    public MarkerView findTextLineById(long id) {
        for (MarkerView view : markerViews) {
            TimeLineData.TrackData data = view.getData();
            if (data.getId() == id && view instanceof TextMarkerViewLine) {
                return view;
            }
        }
        return null;
    }


    //根据id找到所有对应的marker
    public List<MarkerView> findMarkersByStart(long id) {
        // Collects every marker whose trackData id equals the argument, including the queried
        // marker itself. The result is a new list and is empty when nothing matches.
        List<MarkerView> result = new ArrayList<>();
        for (MarkerView mv : markerViews) {
            TimeLineData.TrackData trackData = mv.trackData;
            if (trackData.getId() == id) {
                result.add(mv);
            }
        }
        return result;
    }


    /**
     * Only LabelMarkerView and AudioMarkerView entries with the id receive the audio data; lines
     * and other views sharing the id keep their previous data.
     */
    public void updateAudioData(TimeLineData.AudioTrack data) {
        for (MarkerView markerView : markerViews) {
            if (markerView.getData().getId() == data.getId()) {

                if (markerView instanceof LabelMarkerView) {
                    markerView.setData(data);
                } else if (markerView instanceof AudioMarkerView) {
                    markerView.setData(data);
                }
            }
        }
    }


    /**
     * Sticker markers get key frame mark views right after their data is set, because
     * addKeyFrameMarks needs the data's key frame times.
     */
    public final MarkerView createStickerMarker(Context context, int resId, TimeLineData.TrackData trackData) {
        StickerMarkerView marker = StickerMarkerView.Companion.create(context, resId, trackData);
        marker.setData(trackData);
        addKeyFrameMarks(context, marker, trackData);
        return marker;
    }

    public final MarkerView createFaceMagicMarker(Context context, int resId, TimeLineData.FaceMagicData faceMagicData) {
        FaceMagicMarkerView marker = FaceMagicMarkerView.createMarkerView(context, resId, faceMagicData);
        marker.setData(faceMagicData);
        return marker;
    }

    public final AudioMarkerView createAudioMarker(Context context, int resId, TimeLineData.TrackData trackData) {
        AudioMarkerView marker = AudioMarkerView.create(context, resId, trackData);
        marker.setData(trackData);
        return marker;
    }

    public final MarkerView createVideoEffectMarker(Context context, int resId, TimeLineData.TrackData trackData) {
        VideoEffectMarkerView marker = VideoEffectMarkerView.FACTORY.create(context, resId, trackData);
        marker.setData(trackData);
        return marker;
    }

    public final MarkerView createLabelMarker(Context context, int resId, TimeLineData.TrackData audioTrack) {
        LabelMarkerView marker = LabelMarkerView.Companion.create(context, resId, audioTrack);
        marker.setData(audioTrack);
        addKeyFrameMarks(context, marker, audioTrack);
        return marker;
    }

    public final MarkerView createAudioLine(Context context, int resId, TimeLineData.TrackData trackData) {
        AudioMarkerViewLine line = AudioMarkerViewLine.create(context, resId, trackData);
        line.setData(trackData);
        return line;
    }

    public final MarkerView createSubtitleMarker(Context context, int resId, TimeLineData.TrackData trackData) {
        SubtitleMarkerView marker = SubtitleMarkerView.create(context, resId, trackData);
        marker.setData(trackData);
        return marker;
    }


    /**
     * Inflates the placeholder once and caches it, so later calls return the same view whatever
     * context they pass. The layout's root is cast to AddMusicPlaceHolder.
     */
    public MarkerView getMusicPlaceHolder(Context context) {
        if (musicPlaceHolder == null) {
            musicPlaceHolder = (AddMusicPlaceHolder) View.inflate(context, R.layout.widget_marker_music_empty, null);
        }
        return musicPlaceHolder;
    }

    /**
     * Does nothing until getMusicPlaceHolder has inflated the placeholder.
     */
    public void setPlaceholderEnabled(boolean enabled) {
        if (musicPlaceHolder != null) {
            musicPlaceHolder.setEnabledAndRedraw(enabled);
        }
    }


    /**
     * Acts only when the selected marker is a label or audio marker and has a decor. Hiding
     * switches a label to border mode or shows an audio waveform and hides the decor; showing
     * reverses all three.
     */
    public void toggleSelectedDecor(boolean shouldHide) {
        if (host.getSelectedMarkerView() == null || host.getSelectedMarkerView().getDecor() == null) {
            return;
        }

        MarkerView selectedMarkerView = host.getSelectedMarkerView();
        if (!(selectedMarkerView instanceof LabelMarkerView) && !(selectedMarkerView instanceof AudioMarkerView)) {
            return;
        }
        if (shouldHide) {
            if (selectedMarkerView instanceof LabelMarkerView) {
                ((LabelMarkerView) selectedMarkerView).setBorderMode(true);
            }

            if (selectedMarkerView instanceof AudioMarkerView) {
                ((AudioMarkerView) selectedMarkerView).setWaveVisible(true);
            }
            host.getSelectedMarkerView().getDecor().getView().setVisibility(View.INVISIBLE);
        } else {
            if (selectedMarkerView instanceof LabelMarkerView) {
                ((LabelMarkerView) selectedMarkerView).setBorderMode(false);
            }

            if (selectedMarkerView instanceof AudioMarkerView) {
                ((AudioMarkerView) selectedMarkerView).setWaveVisible(false);
            }
            host.getSelectedMarkerView().getDecor().getView().setVisibility(View.VISIBLE);
        }
    }


    public final MarkerView createTextMarker(Context context, TimeLineData.TrackData textData) {
        TextMarkerView marker = TextMarkerView.Companion.create(context, textData);
        marker.setData(textData);
        return marker;
    }


    public final MarkerView createTextLine(Context context, TimeLineData.TrackData trackData) {
        TextMarkerViewLine line = TextMarkerViewLine.create(context, trackData);
        line.setData(trackData);
        return line;
    }

    /**
     * Line views ignore clicks. The six main marker classes go through handleMarkerClick. Any
     * other MarkerView toggles its selection, and a plain view carrying a TrackData tag is
     * reported as a track click; that last path casts the host to NewTimeAxisView.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextMarkerViewLine
                || v instanceof AudioMarkerViewLine
                || v instanceof MarkerLineView) {
            return;
        }
        if (v instanceof LabelMarkerView
                || v instanceof FaceMagicMarkerView
                || v instanceof VideoMarkerView
                || v instanceof StickerMarkerView
                || v instanceof TextMarkerView || v instanceof VideoEffectMarkerView) {
            handleMarkerClick(v);
            return;
        }
        if (v instanceof MarkerView) {
            MarkerView marker = (MarkerView) v;
            if (host.isMarkerSelected(marker)) {
                host.setMarkerSelected(marker, false);
            } else {
                host.selectMarker(marker);
                host.notifyMarkerTouched(marker);
            }
        } else {
            Object tag = v.getTag();
            if (tag instanceof TimeLineData.TrackData) {
                TimeLineData.TrackData trackData = (TimeLineData.TrackData) tag;
                ((NewTimeAxisView) host).listener.onTrackClicked(trackData);
            }
        }
    }

    /**
     * The touch is reported first. When the clicked marker and the current selection are both
     * video, both sticker, both text or both video effect markers, the selection is switched
     * directly. Otherwise an unselected marker is selected, and an already selected one is marked
     * selected again. Example: with a sticker selected, a click on another sticker takes the
     * switch path.
     */
    public final void handleMarkerClick(View v) {
        MarkerView marker = (MarkerView) v;
        host.notifyMarkerTouched(marker);
        if (v instanceof VideoMarkerView && host.getSelectedMarkerView() instanceof VideoMarkerView
                || v instanceof StickerMarkerView && host.getSelectedMarkerView() instanceof StickerMarkerView
                || v instanceof TextMarkerView && host.getSelectedMarkerView() instanceof TextMarkerView
                || v instanceof VideoEffectMarkerView && host.getSelectedMarkerView() instanceof VideoEffectMarkerView) {
            ((NewTimeAxisView) host).switchSelectedMarker(marker);
        } else if (!host.isMarkerSelected(marker)) {
            host.selectMarker(marker);
        } else {
            host.setMarkerSelected(marker, true);
        }
    }

    /**
     * Compares exact runtime classes, so a subclass instance does not match.
     */
    public boolean containsMarkerOfClass(Class markerClass) {
        for (MarkerView markerView : markerViews) {
            if (markerView.getClass() == markerClass) {
                return true;
            }
        }
        return false;
    }

    public void refreshController(MarkerView markerView){

        markerController.updateLayout(markerView);

    }

    /**
     * Line views return at once because they are positioned together with their owning marker
     * below. The other markers turn their start and end times into pixel edges, apply the
     * tag-button offset for some types, place themselves and any views sharing their id, refresh
     * their decor, and then rebind their content.
     */
    public final void layoutMarker(MarkerView markerView, boolean updateFromValue) {
        TimeLineData.TrackData data;
        int left, right;
        if(markerView instanceof TextMarkerViewLine) {
            return;
        }
        if (markerView instanceof MarkerLineView || markerView instanceof AudioMarkerViewLine) {
           return;
        } else {
            if (markerView instanceof FaceMagicMarkerView) {
                TimeLineData.FaceMagicData faceMagicData = (TimeLineData.FaceMagicData) markerView.getData();
                left = host.timeToPx(faceMagicData.getStart());
                right = host.timeToPx(faceMagicData.getEnd());
                // Face magic and video effect markers refresh their title text on each layout
                // pass, not only at creation.
                TextView titleView = markerView.findViewById(com.rnfs.R.id.title);
                titleView.setText(faceMagicData.getTitle());
                data = faceMagicData;
            } else if (markerView instanceof VideoEffectMarkerView) {
                TimeLineData.VideoEffectData multiVideoData = (TimeLineData.VideoEffectData) markerView.getData();
                left = host.timeToPx(multiVideoData.getStart());
                right = host.timeToPx(multiVideoData.getEnd());
                TextView titleView = markerView.findViewById(com.rnfs.R.id.title);
                titleView.setText(multiVideoData.getTitle());
                data = multiVideoData;
            } else {
                data = markerView.getData();
                left = host.timeToPx(data.getStart());
                right = host.timeToPx(data.getEnd());
            }
            // Audio and face magic markers start markerTagButtonOffset further right, and several
            // types extend their right edge by the same amount. Example: an AudioMarkerView whose
            // times map to 100 and 300 px, with an offset of 10, gets left 110, right 310 and
            // width 200.
            if (markerView instanceof AudioMarkerView || markerView instanceof FaceMagicMarkerView) {
                left += TimelineMetrics.markerTagButtonOffset;
            }

            if (markerView instanceof LabelMarkerView || markerView instanceof AudioMarkerView ||
                    markerView instanceof StickerMarkerView || markerView instanceof FaceMagicMarkerView
                    || markerView instanceof MarkerLineView || markerView instanceof VideoEffectMarkerView) {
                right += TimelineMetrics.markerTagButtonOffset;
            }

            // Key frame marks are positioned relative to their marker with toPixel. A mark is
            // shown only while the marker body has a non-zero height and its offset is not
            // negative, so marks that fall left of the marker's start are GONE.
            if (markerView instanceof VideoMarkerView || markerView instanceof StickerMarkerView || markerView instanceof TextMarkerView) {
                List<KeyFrameMarkView> keyFrameMarkList = new ArrayList<>();
                if (markerView instanceof VideoMarkerView) {
                    keyFrameMarkList = ((VideoMarkerView) markerView).getKeyFrameMarkList();
                } else if (markerView instanceof StickerMarkerView) {
                    keyFrameMarkList = ((StickerMarkerView) markerView).getKeyFrameMarkList();
                } else if (markerView instanceof TextMarkerView) {
                    keyFrameMarkList = ((TextMarkerView) markerView).getKeyFrameMarkList();
                }

                for (KeyFrameMarkView keyFrameMarkView : keyFrameMarkList) {
                    int convertedPx = toPixel(keyFrameMarkView.getData(), markerView);
                    MarkerPositioner.setOffset(keyFrameMarkView, convertedPx);
                    if (markerView instanceof VideoMarkerView) {
                        keyFrameMarkView.setVisibility(((VideoMarkerView) markerView).getBodyViewHeight() != 0 && convertedPx >= 0 ? View.VISIBLE : View.GONE);
                    } else if (markerView instanceof StickerMarkerView) {
                        keyFrameMarkView.setVisibility(((StickerMarkerView) markerView).getBodyViewHeight() != 0 && convertedPx >= 0 ? View.VISIBLE : View.GONE);
                    } else if (markerView instanceof TextMarkerView) {
                        keyFrameMarkView.setVisibility(((TextMarkerView) markerView).getBodyViewHeight() != 0 && convertedPx >= 0 ? View.VISIBLE : View.GONE);
                    }
                }
            }
            // For label types 2, 3 and 19, the label and every view sharing its id receive the
            // label's data and the same left edge. An audio line's right edge is pulled in by
            // markerTagButtonOffset.
            if (markerView instanceof LabelMarkerView && (markerView.trackData.getType() == 3 || markerView.trackData.getType() == 2 || markerView.trackData.getType() == 19)) {
                List<MarkerView> markerViews = findMarkersByStart(markerView.trackData.getId());
                for (MarkerView mv : markerViews) {
                    mv.trackData = markerView.trackData;
                    if (mv instanceof AudioMarkerViewLine) {
                        right -= TimelineMetrics.markerTagButtonOffset;
                    }
                    MarkerPositioner.setBounds(mv, left, right - left);
                }

            } else if (markerView instanceof TextMarkerView) {
                // A text marker is widened by markerTagButtonOffset on the right. Its text line
                // starts that offset inside the marker's left edge and ends at the same right
                // edge.
                MarkerPositioner.setBounds(markerView, left, right + TimelineMetrics.markerTagButtonOffset - left);
                List<MarkerView> markerViews = findMarkersByStart(markerView.trackData.getId());
                for (MarkerView mv : markerViews) {
                    mv.trackData = markerView.trackData;
                    if (mv instanceof TextMarkerViewLine) {
                        int lineLeft = left + TimelineMetrics.markerTagButtonOffset;
                        MarkerPositioner.setBounds(mv, lineLeft, right + TimelineMetrics.markerTagButtonOffset - lineLeft);
                        break;
                    }
                }
            } else if (markerView instanceof VideoMarkerView) {
                List<MarkerView> markerViews = findMarkersByStart(markerView.trackData.getId());
                for (MarkerView mv : markerViews) {
                    mv.setData(markerView.trackData);
                    right += TimelineMetrics.markerTagButtonOffset;
                    MarkerPositioner.setBounds(markerView, left, right - left);
                }

            } else if(markerView instanceof AudioMarkerView) {
                    // An audio marker uses width right - left, and its type-4 companion line
                    // receives exactly the same bounds so the two stay aligned.
                    int markerRight = right;
                    markerRight -= left;
                    MarkerPositioner.setBounds(markerView, left, markerRight);
                    List<MarkerView> markerViews = findMarkersByStart(markerView.trackData.getId());
                    for (MarkerView mv : markerViews) {
                        mv.trackData = markerView.trackData;
                        if (mv instanceof MarkerLineView && (mv.trackData.getType() == 4)) {
                            MarkerPositioner.setBounds(mv, left, markerRight);
                            break;
                        }
                    }
            }else {
                right -= left;
                MarkerPositioner.setBounds(markerView, left, right);
            }
            // The decor is refreshed after the bounds change and before bindMarkerData, so handles
            // follow the new position.
            MarkerDecor decor = markerView.getDecor();
            if (decor != null) {
                decor.refresh();
            }
            //信息内容更新
            bindMarkerData(markerView, updateFromValue);
        }

    }


    /**
     * Registers the new views and wires input. Audio lines get no listener, audio markers get the
     * touch handler, and everything else, including marker lines whose clicks onClick ignores,
     * reports clicks here. The views are returned for the caller to attach to a parent; this
     * method adds them to none.
     */
    public List<MarkerView> addMarkers(Context context, TimeLineData.TrackData data) {

        List<MarkerView> markers = createMarkersForType(context, data);
        markerViews.addAll(markers);

        for (MarkerView markerView : markers) {
            if (markerView instanceof AudioMarkerViewLine) {
                continue;
            } else if (markerView instanceof AudioMarkerView) {
                markerView.setOnTouchListener(touchListener);
            } else {
                markerView.setOnClickListener(this);
            }
        }
        return markers;
    }

    /**
     * Face magic markers are registered and wired for clicks like addMarkers does, but are built
     * from the face magic layout instead of going through createMarkersForType.
     */
    public List<MarkerView> addFaceMagicMarker(Context context, TimeLineData.FaceMagicData faceMagicData){
        List<MarkerView> result = new ArrayList<>();
        MarkerView markerView = createFaceMagicMarker(context, R.layout.widget_marker_facemagic,faceMagicData);
        result.add(markerView);
        markerViews.addAll(result);
        for (MarkerView view : result) {
            view.setOnClickListener(this);
        }
        return result;
    }

    /**
     * Maps a track type to its views: 18 gives a video marker, 2 and 3 a label, 19 a label plus an
     * audio line, 4 an audio marker plus a line, 15 and 16 a text marker plus a line, 14 a
     * sticker, 5 a subtitle and 17 a video effect. Any other type throws. Type 18 casts the data
     * to VideoClipData, so the data class has to match the type.
     */
    public final List<MarkerView> createMarkersForType(Context context, TimeLineData.TrackData data) {
        int type = data.getType();
        List<MarkerView> markers = new ArrayList<>();
        switch (type) {
            case 18:
                TimeLineData.VideoClipData videoClipData = (TimeLineData.VideoClipData) data;
                VideoMarkerView mv = new VideoMarkerView(context);
                mv.setClickableInterface(this);
                mv.setData(videoClipData);
                markers.add(mv);
                addKeyFrameMarks(context, mv, data);
                break;
            case 2:
                markers.add(createLabelMarker(context, R.layout.widget_marker_labelstyle, data));
                break;
            case 3:
                markers.add(createLabelMarker(context, R.layout.widget_marker_labelstyle, data));
                break;
            case 19:
                markers.add(createLabelMarker(context, R.layout.widget_marker_labelstyle, data));
                markers.add(createAudioLine(context, R.layout.widget_marker_tts_line, data));
                break;
            case 4:
                markers.add(createAudioMarker(context, R.layout.widget_marker_music, data));
                markers.add(MarkerLineView.Companion.create(context, R.layout.widget_marker_pip_line, data, R.color.waveview_color));
                break;
            case 15:
            case 16:
                MarkerView textMarker = createTextMarker(context, data);
                markers.add(textMarker);
                markers.add(createTextLine(context, data));
                ((TextMarkerView) textMarker).setClickableInterface(this);
                addKeyFrameMarks(context, textMarker, data);
                break;
            case 14:
                MarkerView sticker = createStickerMarker(context, R.layout.widget_marker_sticker, data);
                markers.add(sticker);
                StickerMarkerView stickerMarkerView = (StickerMarkerView) sticker;
                stickerMarkerView.setClickableInterface(this);
                addKeyFrameMarks(context, sticker, data);
                break;
            case 5:
                markers.add(createSubtitleMarker(context, R.layout.widget_marker_subtitle, data));
                break;
            case 17:
                MarkerView videoEffectMarkerView = createVideoEffectMarker(context, R.layout.widget_marker_videoeffect, data);
                VideoEffectMarkerView marker = (VideoEffectMarkerView) videoEffectMarkerView;
                marker.setClickableInterface(this);
                markers.add(videoEffectMarkerView);
                break;
            default:
                throw new RuntimeException("Unknown marker type: " + data.getType());
        }
        return markers;
    }

    /**
     * Shows only the markers that belong to the new active type, and deselects any marker it
     * hides. Example with new type 0: for audio data the MarkerLineView and the LabelMarkerView
     * become GONE, since isLabelType(0) is true and isAudioType(0) is false, while the
     * AudioMarkerView stays visible. Type-18 video markers are shown only for type 0, and type-11
     * data only for type 14.
     */
    public void onMarkerTypeChanged(int newTrackType) {
        for (MarkerView markerView : markerViews) {
            TimeLineData.TrackData data = markerView.getData();
            boolean visible;
            if (data.getType() == 5 && markerView instanceof SubtitleMarkerView) {
                visible = newTrackType == 5;
            } else if (data.getType() == 11) {
                visible = newTrackType == 14;
            } else if (isAudioType(data.getType())) {
                if (markerView instanceof MarkerLineView) {
                    visible = !isLabelType(newTrackType);
                } else if ((isAudioType(newTrackType) && markerView instanceof LabelMarkerView) || (isLabelType(newTrackType) && markerView instanceof AudioMarkerView)) {
                    visible = true;
                } else {
                    visible = false;
                }
            } else if (data.getType() == 14) {
                visible = newTrackType == 14;
            } else if (data.getType() == 17) {
                visible = newTrackType == 17;
            } else if ((data.getType() == 15 || data.getType() == 16) && markerView instanceof TextMarkerView) {
                visible = newTrackType == 5;
            } else {
                visible = data.getType() == 18 && markerView instanceof VideoMarkerView && newTrackType == 0;
            }

            if (visible) {
                markerView.setVisibility(View.VISIBLE);
            } else {
                markerView.setVisibility(View.GONE);
                if (host.isMarkerSelected(markerView)) {
                    host.setMarkerSelected(markerView, false);
                }
            }
        }

        // The music placeholder is visible for the label types, including type 0.
        if (musicPlaceHolder != null) {
            musicPlaceHolder.setVisibility(isLabelType(newTrackType) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Styles label markers by track type (2, 3 or 19) with their icon, tag background, colours and
     * the duration text, then reloads the waveform. The fromValue flag is passed through to
     * updateAudioWave. Type-4 audio markers only reload their waveform, and other types are left
     * unchanged.
     */
    public final void bindMarkerData(MarkerView markerView, boolean fromValue) {
        TimeLineData.TrackData data = markerView.trackData;
        if (data.getType() == 2 && markerView instanceof LabelMarkerView) {

            TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) data;
            LabelMarkerView labelMarkerView = (LabelMarkerView) markerView;

            String tricksName = audioTrack.getTitle();
            // The duration is divided by 1000.0 before formatting, so 12500 becomes 12.5.
            String duration = TimeFormatter.format(audioTrack.getDuration() / 1000.0);
            if (tricksName != null) {
                ((LabelMarkerView) markerView).setLabelFirstText(tricksName);

            }
            ((LabelMarkerView) markerView).setLabelSecondText(duration);
            ((LabelMarkerView) markerView).setTitleVisibility(View.GONE);
            ((LabelMarkerView) markerView).setIconVisibility(View.GONE);


            Context context = AppContext.getContext();


            ((LabelMarkerView) markerView).setLabelTagBackground(R.drawable.axis_soundeffect_lable);

            LinearLayout.LayoutParams layoutParams = ((LabelMarkerView) markerView).getLabelTagLayoutParam();

            if (layoutParams != null) {
                // The negative top margin of 4.5 dp pulls the label tag up; it is applied only
                // when the tag exposes layout params.
                layoutParams.topMargin = -DeviceIdProvider.dpToPx(4.5f);
                ((LabelMarkerView) markerView).setLabelTagLayoutParam(layoutParams);
            }
            ((LabelMarkerView) markerView).setLabelFirstDrawables(context.getDrawable(R.drawable.axis_lable_soundeffect), null, null, null, DeviceIdProvider.dpToPx(3.0f));
            ((LabelMarkerView) markerView).setLaberLineBackgroundRes(R.color.kwai_yellow);
            labelMarkerView.setWaveColor(context.getResources().getColor(R.color.sound_effect_wave));
            labelMarkerView.showAudioWave();
            labelMarkerView.setWaveViewBackgroundRes(R.color.kwai_yellow_1);


            labelMarkerView.updateAudioWave(fromValue, audioTrack);

        } else if (data.getType() == 3 && markerView instanceof LabelMarkerView) {

            TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) data;
            LabelMarkerView labelMarkerView = (LabelMarkerView) markerView;
            String duration = TimeFormatter.format(audioTrack.getDuration() / 1000.0);


            ((LabelMarkerView) markerView).setLabelTagBackground(R.drawable.axis_record_lable);

            ((LabelMarkerView) markerView).setLabelFirstDrawables(AppContext.getContext().getDrawable(R.drawable.axis_lable_record), null, null, null, DeviceIdProvider.dpToPx(3.0f));
            LinearLayout.LayoutParams layoutParams = ((LabelMarkerView) markerView).getLabelTagLayoutParam();
            if (layoutParams != null) {
                layoutParams.topMargin = -DeviceIdProvider.dpToPx(4.5f);
                ((LabelMarkerView) markerView).setLabelTagLayoutParam(layoutParams);
            }

            Context context = AppContext.getContext();

            ((LabelMarkerView) markerView).setLabelFirstDrawables(context.getDrawable(R.drawable.axis_lable_record), null, null, null, DeviceIdProvider.dpToPx(3.0f));
            ((LabelMarkerView) markerView).setLabelFirstText(context.getString(R.string.all_record));
            ((LabelMarkerView) markerView).setLabelSecondText(duration);
            ((LabelMarkerView) markerView).setTitleVisibility(View.GONE);
            ((LabelMarkerView) markerView).setIconVisibility(View.GONE);
            ((LabelMarkerView) markerView).setLaberLineBackgroundRes(R.color.kwai_orange_1);
            labelMarkerView.setWaveColor(context.getResources().getColor(R.color.kwai_orange_2));
            labelMarkerView.setWaveViewBackgroundRes(R.color.kwai_orange_1);
            labelMarkerView.showAudioWave();

            labelMarkerView.updateAudioWave(fromValue, audioTrack);

        } else if (data.getType() == 19 && markerView instanceof LabelMarkerView) {
            TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) data;
            LabelMarkerView labelMarkerView = (LabelMarkerView) markerView;

            String duration = TimeFormatter.format(audioTrack.getDuration() / 1000.0);

            labelMarkerView.setLabelTagBackground(R.drawable.axis_tts_label);
            labelMarkerView.setLabelFirstDrawables(AppContext.getContext().getDrawable(R.drawable.axis_label_tts), null, null, null, DeviceIdProvider.dpToPx(3.0f));
            LinearLayout.LayoutParams layoutParams = labelMarkerView.getLabelTagLayoutParam();
            if (layoutParams != null) {
                layoutParams.topMargin = -DeviceIdProvider.dpToPx(4.5f);
                labelMarkerView.setLabelTagLayoutParam(layoutParams);
            }

            Context context = AppContext.getContext();

            labelMarkerView.setLabelFirstDrawables(context.getDrawable(R.drawable.axis_label_tts), null, null, null, DeviceIdProvider.dpToPx(3.0f));
            String labelText = context.getString(R.string.tts_ai_compose);
            if (!TextUtils.isEmpty(audioTrack.getTitle())) {
                labelText = audioTrack.getTitle();
                // Long titles are cut to five characters
                if (labelText != null && labelText.length() > 5) {
                    // Example: the title "HelloWorld" is shown as "Hello...". A title of five
                    // characters or fewer is shown unchanged, and an empty title falls back to the
                    // default string.
                    labelText = labelText.substring(0, 5) + "...";
                }
            }
            labelMarkerView.setLabelFirstText(labelText);
            labelMarkerView.setLabelSecondText(duration);
            labelMarkerView.setTitleVisibility(View.GONE);
            labelMarkerView.setIconVisibility(View.GONE);
            labelMarkerView.setLaberLineBackgroundRes(R.color.kwai_blue_bg_1);
            labelMarkerView.setWaveColor(context.getResources().getColor(R.color.kwai_blue_bg_2));
            labelMarkerView.setWaveViewBackgroundRes(R.color.kwai_blue_bg_1);
            labelMarkerView.showAudioWave();
            labelMarkerView.updateAudioWave(fromValue, audioTrack);

        } else if (data.getType() == 4 && markerView instanceof AudioMarkerView) {
            TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) markerView.getData();
            ((AudioMarkerView) markerView).updateAudioWave(fromValue, audioTrack);
        }

    }


    /**
     * Compares screen x-ranges only, with inclusive edges, so spans that merely touch count as
     * overlapping. Example: [100, 200] and [200, 300] overlap because 100 <= 300 and 200 <= 200.
     * The marker passed in is never part of the result.
     */
    public List<AudioMarkerView> findOverlappingAudio(final AudioMarkerView audioMarkerView) {
        final List<AudioMarkerView> result = new ArrayList<>();

        final int[] location1 = new int[2];
        final int[] location2 = new int[2];
        final Rect rect1 = new Rect();
        final Rect rect2 = new Rect();
        audioMarkerView.getLocationOnScreen(location1);
        rect1.left = location1[0];
        rect1.right = location1[0] + audioMarkerView.getWidth();

        for (MarkerView markerView : markerViews) {
            if (markerView instanceof AudioMarkerView && markerView != audioMarkerView) {
                markerView.getLocationOnScreen(location2);
                rect2.left = location2[0];
                rect2.right = location2[0] + markerView.getWidth();
                if (rect1.left <= rect2.right && rect2.left <= rect1.right) {
                    result.add((AudioMarkerView) markerView);
                }
            }
        }
        return result;
    }


    /**
     * Rebuilds a marker's key frame marks from new data. The old mark views are removed from the
     * marker, fresh ones are added with addKeyFrameMarks, and all are repositioned. Marks are made
     * visible when the body has a height, but this path never hides one. It then returns the key
     * frame selected near the given time, using findKeyFrameTime.
     */
    public Double updateKeyFrameAt(Context context, TimeLineData.TrackData data, double time) {
        MarkerView markerView = findMarkerById(data.getId());
        if (!(markerView instanceof VideoMarkerView) && !(data instanceof TimeLineData.VideoTrack) && !(data instanceof TimeLineData.TextData)) {
            return null;
        }
        markerView.trackData = data;
        List<KeyFrameMarkView> keyFrameMarkList = new ArrayList<>();
        if (data instanceof TimeLineData.VideoClipData) {
            keyFrameMarkList = ((VideoMarkerView) markerView).getKeyFrameMarkList();
        } else if (data instanceof TimeLineData.VideoTrack) {
            keyFrameMarkList = ((StickerMarkerView) markerView).getKeyFrameMarkList();
        } else if (data instanceof TimeLineData.TextData) {
            keyFrameMarkList = ((TextMarkerView) markerView).getKeyFrameMarkList();
        }
        for (KeyFrameMarkView keyFrameMarkView : keyFrameMarkList) {
            markerView.removeView(keyFrameMarkView);
        }
        addKeyFrameMarks(context, markerView, data);

        keyFrameMarkList = new ArrayList<>();
        if (data instanceof TimeLineData.VideoClipData) {
            keyFrameMarkList = ((VideoMarkerView) markerView).getKeyFrameMarkList();
        } else if (data instanceof TimeLineData.VideoTrack) {
            keyFrameMarkList = ((StickerMarkerView) markerView).getKeyFrameMarkList();
        } else if (data instanceof TimeLineData.TextData) {
            keyFrameMarkList = ((TextMarkerView) markerView).getKeyFrameMarkList();
        }
        for (KeyFrameMarkView keyFrameMarkView : keyFrameMarkList) {
            int convertedPx = toPixel(keyFrameMarkView.getData(), markerView);
            MarkerPositioner.setOffset(keyFrameMarkView, convertedPx);
            if (markerView instanceof VideoMarkerView && ((VideoMarkerView) markerView).getBodyViewHeight() != 0) {
                keyFrameMarkView.setVisibility(View.VISIBLE);
            } else if (markerView instanceof StickerMarkerView && ((StickerMarkerView) markerView).getBodyViewHeight() != 0) {
                keyFrameMarkView.setVisibility(View.VISIBLE);
            } else if (markerView instanceof TextMarkerView && ((TextMarkerView) markerView).getBodyViewHeight() != 0) {
                keyFrameMarkView.setVisibility(View.VISIBLE);
            }
        }

        return findKeyFrameTime(data.getId(), time);
    }

    /**
     * Converts a key frame time into an x offset inside the marker: the time minus the track's
     * offset is turned into pixels, the tag-button offset is added and half of dp16 is subtracted.
     * With sample values 150 px, 12 and 32, that gives 150 + 12 - 16 = 146.
     */
    public final int toPixel(Double start, MarkerView markerView) {
        return (int) markerView.timeToPixels(start - markerView.trackData.getOffset())
                + TimelineMetrics.markerTagButtonOffset - TimelineMetrics.dp16 / 2;
    }

    /**
     * Clears the selection flag on every mark, then selects the last mark in list order whose
     * time, divided by 1000, lies within (hitSlop / 2) / scale of selectedTime. Example: hitSlop
     * 40 and scale 20 give a window of 1.0, so for time 5.3 the marks 5.0 and 6.0 both match and
     * 6.0 wins. It returns null for markers that are neither video nor sticker markers, or when
     * nothing matches.
     */
    public Double findKeyFrameTime(long trackId, double selectedTime) {
        MarkerView markerView = findMarkerById(trackId);
        if (!(markerView instanceof VideoMarkerView) && !(markerView instanceof StickerMarkerView)) {
            return null;
        }
        List<KeyFrameMarkView> keyFrameMarkList = new ArrayList<>();
        if (markerView instanceof VideoMarkerView) {
            keyFrameMarkList = ((VideoMarkerView) markerView).getKeyFrameMarkList();
        } else if (markerView instanceof StickerMarkerView) {
            keyFrameMarkList = ((StickerMarkerView) markerView).getKeyFrameMarkList();
        }

        KeyFrameMarkView selectKeyFrameMarkView = null;
        for (KeyFrameMarkView keyFrameMarkView : keyFrameMarkList) {
            double keyFrameTime = keyFrameMarkView.getData() / 1000.0;
            double selectedAreaSize = TouchConfig.hitSlop / 2.0;
            if (Math.abs(selectedTime - keyFrameTime) < selectedAreaSize / markerView.trackData.getScale()) {
                selectKeyFrameMarkView = keyFrameMarkView;
            }
            keyFrameMarkView.setMarkSelected(false);
        }
        if (selectKeyFrameMarkView != null) {
            Double selectedKeyFrame = selectKeyFrameMarkView.getData() / 1000.0;
            selectKeyFrameMarkView.setMarkSelected(true);
            return selectedKeyFrame;
        }
        return null;
    }

    /**
     * Only AudioMarkerView instances of type 4 contribute. Their companion lines share the same
     * data, so restricting to this class keeps times from being counted twice. The times are
     * divided by 1000 and sent to the key-point strip with the host's total duration.
     */
    public void updateKeyPoints() {
        List<Double> keyPointTimes = new ArrayList<>();
        for (MarkerView markerView : markerViews) {
            if (markerView.getData() instanceof TimeLineData.AudioTrack) {
                if (markerView.getData().getType() == 4) {
                    if (markerView instanceof AudioMarkerView) {
                        TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) markerView.getData();
                        for (Double keyPointTime : TimeLineDataUtils.keyFrames.getKeyFrameTimes(audioTrack)) {
                            keyPointTimes.add(keyPointTime / 1000.0);
                        }
                    }
                }
            }
        }
        KeyPointData keyPointData = new KeyPointData(1.0, host.getDuration(), keyPointTimes, 1.0);
        keyPointView.setKeyPoints(keyPointData);
    }

    /**
     * A marker counts as selectable only when it is not the current selection.
     */
    @Override
    public boolean canSelect(MarkerView markerView) {
        return markerView != host.getSelectedMarkerView();
    }


    /**
     * The marker whose id matches is skipped. Types 15 and 16 are treated as one group, so
     * enabling either one affects both. Only markers implementing EnableableMarker are changed.
     */
    public void setMarkersEnabledForType(long id, int trackType, boolean enabled) {
        for (MarkerView marker : markerViews) {
            if (id == marker.getData().getId()) {
                continue;
            }
            if (trackType == 16 || trackType == 15) {
                if ((marker.getData().getType() == 16 || marker.getData().getType() == 15)
                        && marker instanceof EnableableMarker) {
                    ((EnableableMarker) marker).setEnabledState(enabled);
                }
            } else if (marker.getData().getType() == trackType && marker instanceof EnableableMarker) {
                ((EnableableMarker) marker).setEnabledState(enabled);
            }
        }
    }

    public void relayoutAllMarkers() {
        for (MarkerView markerView : markerViews) {
            layoutMarker(markerView, false);

        }

    }

    /**
     * Each of music (type 2) and record (type 3) adds at most one track height, however many such
     * markers exist. Example: one music and two record markers give baseHeight + 2 * trackHeight.
     */
    public int computeHeight() {
        boolean hasRecord = false;
        boolean hasMusic = false;

        for (MarkerView mv : markerViews) {
            if (mv.getData().getType() == 2) {
                hasMusic = true;
            } else if (mv.getData().getType() == 3) {
                hasRecord = true;
            }
        }

        int musicLines = hasMusic ? 1 : 0;
        int soundLines = hasRecord ? 1 : 0;

        return TimelineMetrics.baseHeight + (musicLines + soundLines) * TimelineMetrics.trackHeight;
    }

    public void attachTo(ViewGroup axisLayout) {
        markerController.attach(axisLayout);
    }

    public MarkerDecor.DragCallback getDragListener() {
        return dragListener;
    }

    /**
     * Forwards the refresh to the markers that themselves implement the time axis listener.
     */
    @Override
    public void onRefresh() {
        for (MarkerView markerView : markerViews) {
            if (markerView instanceof NewTimeAxisView.TimeAxisListener) {
                ((NewTimeAxisView.TimeAxisListener) markerView).onRefresh();
            }
        }

    }


    public boolean vertivcalyOverlapping(MarkerView markerView1, MarkerView markerView2) {
        return markerController.overlaps(markerView1, markerView2);
    }

    /**
     * Selecting a VideoTrackView dims or fades the other markers and returns early, without
     * bringing anything to the front. Other markers come to the front and run their own select.
     * Tag markers other than stickers and text fade their fellow tag markers to 0.2, and face
     * magic collapses the other face magic markers and dims stickers. Deselection undoes these
     * effects; deselecting a video effect also deselects the other effect markers.
     */
    public void setSelectedState(MarkerView markerView, boolean toSelected) {

        if (toSelected) {
            if (markerView instanceof VideoTrackView) {
                for (MarkerView mv : markerViews) {
                    if (mv instanceof LabelMarkerView || mv instanceof FaceMagicMarkerView) {
                        mv.setAlpha(0.2f);
                        continue;
                    } else if (mv instanceof VideoMarkerView) {
                        VideoMarkerView videoMarkerView = (VideoMarkerView) mv;
                        videoMarkerView.setDim(true);
                        continue;
                    } else if (mv instanceof StickerMarkerView) {
                        StickerMarkerView stickerMarkerView = (StickerMarkerView) mv;
                        stickerMarkerView.setDim(true);
                        continue;
                    }else if(mv instanceof TextMarkerView){
                        TextMarkerView textMarkerView = (TextMarkerView) mv;
                        textMarkerView.setDim(true);
                    }
                }
                return;
            }
            markerView.bringToFront();
            if (markerView instanceof VideoMarkerView) {
                VideoMarkerView videoMarkerView = (VideoMarkerView) markerView;
                videoMarkerView.select();
            }

            if (markerView instanceof StickerMarkerView) {
                StickerMarkerView stickerMarkerView = (StickerMarkerView) markerView;
                stickerMarkerView.select();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof FaceMagicMarkerView) {
                        FaceMagicMarkerView facemagicMarkerView = (FaceMagicMarkerView) mv;
                        facemagicMarkerView.dimToDefault();
                    }
                }
            }
            // Stickers and text have their own select calls above, so this generic tag branch
            // excludes them to avoid selecting them twice and fading their neighbours.
            if (markerView instanceof AbsTagMarkerView && !(markerView instanceof StickerMarkerView) && !(markerView instanceof TextMarkerView)) {
                AbsTagMarkerView tagMarkerView = (AbsTagMarkerView) markerView;
                tagMarkerView.select();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof AbsTagMarkerView && mv != markerView) {
                        mv.setAlpha(0.2f);
                    }
                }
            }
            if (markerView instanceof FaceMagicMarkerView) {
                FaceMagicMarkerView facemagicMarkerView = (FaceMagicMarkerView) markerView;
                facemagicMarkerView.animateToCollapsed();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof FaceMagicMarkerView && mv != markerView) {
                        FaceMagicMarkerView otherFacemagicMarkerView = (FaceMagicMarkerView) mv;
                        otherFacemagicMarkerView.collapse();
                    }

                    if (mv instanceof StickerMarkerView) {
                        StickerMarkerView stickerMarkerView = (StickerMarkerView) mv;
                        stickerMarkerView.setDim(true);
                    }
                }
            }
            if (markerView instanceof TextMarkerView) {
                TextMarkerView textMarkerView = (TextMarkerView) markerView;
                textMarkerView.select();
            }
        } else {
            if (markerView instanceof VideoTrackView) {
                for (MarkerView mv : markerViews) {
                    if (mv instanceof LabelMarkerView || mv instanceof FaceMagicMarkerView) {
                        mv.setAlpha(1.f);
                        continue;
                    } else if (mv instanceof VideoMarkerView) {
                        VideoMarkerView videoMarkerView = (VideoMarkerView) mv;
                        videoMarkerView.setDim(false);
                        continue;
                    } else if (mv instanceof StickerMarkerView) {
                        StickerMarkerView stickerMarkerView = (StickerMarkerView) mv;
                        stickerMarkerView.setDim(false);
                        continue;
                    }else if(mv instanceof TextMarkerView){
                        TextMarkerView textMarkerView = (TextMarkerView) mv;
                        textMarkerView.setDim(false);
                    }
                }
            }

            if (markerView instanceof VideoMarkerView) {
                VideoMarkerView videoMarkerView = (VideoMarkerView) markerView;
                videoMarkerView.deselect();
            }

            if (markerView instanceof StickerMarkerView) {
                StickerMarkerView stickerMarkerView = (StickerMarkerView) markerView;
                stickerMarkerView.deselect();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof FaceMagicMarkerView) {
                        FaceMagicMarkerView facemagicMarkerView = (FaceMagicMarkerView) mv;
                        facemagicMarkerView.expand();
                    }
                }
            }
            if (markerView instanceof AbsTagMarkerView && !(markerView instanceof StickerMarkerView) && !(markerView instanceof TextMarkerView)) {
                AbsTagMarkerView tagMarkerView = (AbsTagMarkerView) markerView;
                tagMarkerView.deselect();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof AbsTagMarkerView && mv != markerView) {
                        mv.setAlpha(1.f);
                    }
                }
            }
            if (markerView instanceof FaceMagicMarkerView) {
                FaceMagicMarkerView facemagicMarkerView = (FaceMagicMarkerView) markerView;
                facemagicMarkerView.expand();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof FaceMagicMarkerView && mv != markerView) {
                        FaceMagicMarkerView otherFacemagicMarkerView = (FaceMagicMarkerView) mv;
                        otherFacemagicMarkerView.expand();
                    }
                    if (mv instanceof StickerMarkerView) {
                        StickerMarkerView stickerMarkerView = (StickerMarkerView) mv;
                        stickerMarkerView.setDim(false);
                    }
                }
            }
            if(markerView instanceof TextMarkerView){
                TextMarkerView textMarkerView = (TextMarkerView) markerView;
                textMarkerView.deselect();
            }
            if(markerView instanceof VideoEffectMarkerView){
                VideoEffectMarkerView videoEffectMarkerView = (VideoEffectMarkerView) markerView;
                videoEffectMarkerView.deselect();
                for (MarkerView mv : markerViews) {
                    if (mv instanceof VideoEffectMarkerView && mv != markerView) {
                        VideoEffectMarkerView otherFacemagicMarkerView = (VideoEffectMarkerView) mv;
                        otherFacemagicMarkerView.deselect();
                    }
                }
            }
        }

    }


    /**
     * Per-gesture state for the one drag or resize in progress. startX, lastX and maxX are pixel
     * positions for drags; anchor and limit are times for resizes; duration is the timeline length
     * the gesture is bounded by; originDuration is the dragged track's length.
     */
    public final MarkerDecor.DragCallback dragListener = new MarkerDecor.DragCallback() {
        public double limit;
        public int maxX;
        public int lastX;
        public int startX;
        public double duration;
        public double originDuration;
        public double anchor;
        // -1 means no bound. onDragBegin sets real bounds for face magic, text and video effect
        // markers, and onDragEnd resets both to -1 so the next gesture starts unbounded.
        public double minBound = -1;
        public double maxBound = -1;

        // Snap targets are times, not pixels. They are rebuilt by collectSnapPoints at the start
        // of every drag and resize.
        public ArrayList<Double> leftSnaps = new ArrayList<>();
        public ArrayList<Double> rightSnaps = new ArrayList<>();

        @Override
        public void onRelease(MarkerDecor decor) {
            if (host.getListener() != null) {
                host.getListener().onReleased();
            }
        }

        // Clears the dragging flag so the decor does not show a drag state before the first move.
        @Override
        public void onDragPrepare(MarkerDecor decor) {
            if (host.getListener() != null) {
                host.getListener().onDragPrepare();
            }
            if (decor instanceof DraggableMarker) {
                ((DraggableMarker) decor).setDragging(false);
            }
        }

        // Makes the host intercept touches, then records where the marker starts and how far right
        // it may go. Video effect and text markers are bounded by the duration without the tail,
        // and other markers by the full duration.
        @Override
        public void onDragBegin(MarkerDecor decor) {
            host.setTouchIntercept(true);

            MarkerView markerView = decor.getOwner();

            if (decor.getOwner() instanceof VideoEffectMarkerView || decor.getOwner() instanceof TextMarkerView) {
                duration = host.getDurationWithoutTail();
            } else {
                duration = host.getDuration();
            }

            MoveController controller = createController(decor.getOwner());
            if (decor.getOwner() instanceof FaceMagicMarkerView || decor.getOwner() instanceof TextMarkerView || decor.getOwner() instanceof VideoEffectMarkerView) {
                if (controller instanceof AudioMoveController) {
                    ((AudioMoveController) controller).setFreeze(true);
                }
                minBound = controller.getMinTime();
                maxBound = controller.getMaxTime(duration);
            }

            TimeLineData.TrackData data = markerView.getData();
            MarkerPositioner.getBounds(markerView, rect);
            int left = rect.left;
            startX = left;
            lastX = left;
            originDuration = data.getDuration();
            // The latest start time at which the track still fits in full. Example: duration 10000
            // and track length 4000 give 6000, so maxX = timeToPx(6000). A negative gap smaller
            // than 0.0001 is treated as 0.
            double requiredDistance = duration - originDuration;

            if (requiredDistance < 0 && Double.compare(Math.abs(requiredDistance), 0.0001) < 0) {
                requiredDistance = 0;
            }
            int rightBound = host.timeToPx(requiredDistance);
            // Audio markers may instead slide until 100 before the end, because onMove trims their
            // end to fit.
            if (decor.getOwner() instanceof AudioMarkerView) {
                rightBound = host.timeToPx(duration - 100);
            }
            maxX = rightBound;
            if (host.getListener() != null) {
                host.getListener().onTrackDragStart(data);
            }
            collectSnapPoints(decor);
            tailCalculator.resetSnap();
        }

        @Override
        public void onClick(MarkerDecor decor) {
            MarkerViewManager.this.onClick(decor.getOwner());
        }

        // x is the total offset since the drag began, not a per-event delta, so the new left edge
        // is startX + x clamped to [0, maxX]. Example: startX 300 and x -350 clamp to 0.
        @Override
        public void onMove(MarkerDecor decor, float x) {
            tailCalculator.applyDelta(x);

            if (decor instanceof DraggableMarker) {
                ((DraggableMarker) decor).setDragging(true);
            }

            MarkerView markerView = decor.getOwner();
            double newStart, newEnd;
            TimeLineData.TrackData data = markerView.getData();

            float position = Math.max(0f, startX + x);
            position = Math.min(maxX, position);
            newStart = host.pxToTime(Math.round(position), false);
            // oldStart comes from the previous frame's lastX, so the audio end check looks at
            // where the track was before this move.
            double oldStart = host.pxToTime(lastX, false);
            lastX =  Math.round(position);
            boolean reachEnd = false;
            if (decor.getOwner() instanceof AudioMarkerView) {
                TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) data;
                // The audio track counts as reaching the end when its previous end lies past the
                // timeline end or within 0.01 of it. adjustAudioEnd then trims the source so the
                // clip stops at the timeline end, and originDuration shrinks accordingly.
                double overflow = oldStart + originDuration - duration;
                if (overflow > 0 || Math.abs(overflow) < 0.01) {
                    reachEnd = true;
                }

                if (x > 0 && reachEnd) {
                    adjustAudioEnd(audioTrack, newStart);
                } else if (x < 0 && reachEnd && audioTrack.getTrimEnd() <= audioTrack.getMaxTrim() && newStart > 0) {
                    adjustAudioEnd(audioTrack, newStart);
                }
            }
            newEnd = Math.min(newStart + originDuration, duration);
            if (newStart < 0) {
                new DebugLogger("FloatMarkerViewController").log("exception on FloatMarkerViewController-->OnMove(), start:" + newStart + ", end:" + newEnd);
            }
            double origStart = newStart;
            // Only the start is snapped, against leftSnaps. When it moves, the end is rederived
            // from the unchanged length.
            newStart = tailCalculator.snapToPoints(data.getScale(), newStart, leftSnaps);
            if (newStart != origStart) {
                newEnd = newStart + originDuration;
            }


            // Leftward drags clamp the start first, rightward drags clamp the end first. Example:
            // minBound 1000, maxBound 8000, length 3000 and a rightward end of 9000 give end 8000
            // and start 5000.
            if (minBound >= 0 || maxBound >= 0) {
                if (x <= 0) {
                    // dragging to the left
                    newStart = Math.max(minBound, newStart);
                    newEnd = Math.min(maxBound, newStart + originDuration);
                } else {
                    // dragging to the right
                    newEnd = Math.min(maxBound, newEnd);
                    newStart = Math.max(minBound, newEnd - originDuration);
                    if (newEnd - originDuration < 0) {
                        new DebugLogger("FloatMarkerViewController").log("exception on FloatMarkerViewController-->OnMove(), end - originDuration < 0, end:" + newEnd + ", originDuration:" + originDuration);
                    }
                }
            }

            data.setStart(newStart);
            data.setEnd(newEnd);
            if (host.getListener() != null) {
                host.getListener().onTrackMoved(data, newStart, newEnd);
            }
            boolean updateFromValue = false;
            // The marker is relaid only when there is a non-zero offset, so a move event with x
            // equal to 0 leaves the views in place.
            if (Math.abs(x) > 0) {

                layoutMarker(decor.getOwner(), updateFromValue);
            }
            // For these types the layout helper repositions the dragged marker as well.
            if(decor.getOwner().getData().getType() == 18
                    || decor.getOwner().getData().getType() == 14
                    || decor.getOwner().getData().getType() == 15
                    || decor.getOwner().getData().getType() == 16
                    || decor.getOwner().getData().getType() == 17){
                markerController.refreshPosition(decor.getOwner());
            }
        }

        // The anchor is the edge being dragged: start for the left handle, end for the right. The
        // limit comes from the track's move controller, as its minimum time for the left handle
        // and its maximum time for the right.
        @Override
        public void onResizeStart(MarkerDecor decor, boolean toLeft) {
            host.setTouchIntercept(true);
            TimeLineData.TrackData data = decor.getOwner().getData();

            anchor = toLeft ? data.getStart() : data.getEnd();

            if (decor.getOwner() instanceof VideoEffectMarkerView || decor.getOwner() instanceof TextMarkerView) {
                duration = host.getDurationWithoutTail();
            } else {
                duration = host.getDuration();
            }

            MoveController controller = createController(decor.getOwner());
            if (controller instanceof AudioMoveController) {
                ((AudioMoveController) controller).setFreeze(false);
            }
            limit = toLeft ? controller.getMinTime() : controller.getMaxTime(duration);
            if (host.getListener() != null) {
                host.getListener().onTrackResizeStart(data, toLeft);
            }
            collectSnapPoints(decor);
            tailCalculator.resetSnap();
        }

        // distance is the total pixel offset since the resize began and is converted through the
        // marker's own scale. On the left side the start stays at least 100 before the end, is
        // snapped, and is floored at the limit. Example: anchor 2000, end 5000 and a -500 offset
        // give 1500, which is raised to 1800 when the limit is 1800.
        @Override
        public void onResizeMove(MarkerDecor decor, boolean toLeft, float distance) {
            MarkerView markerView = decor.getOwner();
            TimeLineData.TrackData data = markerView.getData();
            tailCalculator.applyDelta(distance);
            if (toLeft) {
                double x = markerView.pixelsToTime(Math.round(distance));
                x = Math.min(data.getEnd() - 100, anchor + x);
                x = tailCalculator.snapToPoints(data.getScale(), x, leftSnaps);
                x = Math.min(data.getEnd() - 100, x);
                data.setStart(Math.max(limit, x));
            } else {

                // The right handle mirrors this: the end stays at least 100 after the start, snaps
                // to rightSnaps, and is capped at the limit.
                double x = markerView.pixelsToTime(Math.round(distance));
                x = Math.max(data.getStart() + 100, anchor + x);
                x = tailCalculator.snapToPoints(data.getScale(), x, rightSnaps);
                x = Math.max(data.getStart() + 100, x);

                data.setEnd(Math.min(limit, x));
            }
            if (host.getListener() != null) {
                host.getListener().onTrackResizing(data, toLeft, data.getStart(), data.getEnd());
            }
            // Fade tracks recompute their trimmed source range after the edge moves; see
            // adjustFadeEdge.
            if (decor.getOwner().trackData instanceof TimeLineData.FadeData) {
                adjustFadeEdge((TimeLineData.FadeData) decor.getOwner().getData(), toLeft);
            }
            // toLeft is passed as the flag that bindMarkerData forwards to the waveform refresh.
            layoutMarker(markerView, toLeft);
            markerView.refreshLayout();
            if (toLeft) {
                markerController.refreshPosition(decor.getOwner());
            }
            if (markerView instanceof StickerMarkerView) {
                ((StickerMarkerView) markerView).refreshIndicator();
            } else if (markerView instanceof TextMarkerView) {
                updateTextMarkerRanges(markerView);
            }
        }

        // Left edge: offset = trimEnd - duration * rate, floored at 0. Example: trimEnd 8000,
        // duration 3000 and rate 2 give offset 2000. Right edge: trimEnd = offset + duration *
        // rate, capped at maxTrim.
        public final void adjustFadeEdge(TimeLineData.FadeData sfd, boolean isLeft) {
            if (isLeft) {
                double trimStart = sfd.getTrimEnd() - sfd.getDuration() * sfd.getRate();
                sfd.setOffset(Math.max(trimStart, 0));
            } else {
                double trimEnd = sfd.getOffset() + sfd.getDuration() * sfd.getRate();
                sfd.setTrimEnd(Math.min(trimEnd, sfd.getMaxTrim()));
            }
        }

        // Trims the source so the clip ends at the timeline end: trimEnd = offset + (duration -
        // newStart) * rate. Example: offset 0, duration 10000, newStart 7000 and rate 1 give
        // trimEnd 3000. If newStart is 9950, trimEnd becomes 50, the check value is -50, and
        // trimEnd is raised to 100. maxTrim caps the result, and originDuration takes the new
        // trimmed length.
        public final void adjustAudioEnd(TimeLineData.AudioTrack audioTrack, double newStart) {
            audioTrack.setTrimEnd(audioTrack.getOffset() + (duration - newStart) * audioTrack.getRate());
            double value = trimmedDuration(audioTrack) - 100;
            if (value < 100) {
                audioTrack.setTrimEnd(audioTrack.getTrimEnd() + Math.abs(value));
            }
            if (audioTrack.getTrimEnd() > audioTrack.getMaxTrim()) {
                audioTrack.setTrimEnd(audioTrack.getMaxTrim());
            }
            originDuration = trimmedDuration(audioTrack);
        }

        // Length of the trimmed source range at the track's playback rate
        public final double trimmedDuration(TimeLineData.AudioTrack audioTrack) {
            // Example: trimEnd 5000, offset 1000 and rate 2 give 2000.
            return (audioTrack.getTrimEnd() - audioTrack.getOffset()) / audioTrack.getRate();
        }

        // Ends the resize: the host stops intercepting touches, the listener gets the final range,
        // the snap state is reset, and the key points are rebuilt from the updated audio data.
        @Override
        public void onResizeEnd(MarkerDecor decor, boolean toLeft, float distance) {
            host.setTouchIntercept(false);
            if (host.getListener() != null) {
                TimeLineData.TrackData data = decor.getOwner().getData();
                host.getListener().onTrackResizeEnd(data, toLeft, data.getStart(), data.getEnd());
            }
            tailCalculator.resetSnap();
            updateKeyPoints();
        }

        // Clears the drag bounds and the dragging flag, reports the final range, resets snapping
        // and rebuilds the key points.
        @Override
        public void onDragEnd(MarkerDecor decor, float interruptedByResize) {
            host.setTouchIntercept(false);
            minBound = -1;
            maxBound = -1;
            if (host.getListener() != null) {
                TimeLineData.TrackData data = decor.getOwner().getData();
                host.getListener().onTrackDragEnd(data, data.getStart(), data.getEnd());
            }
            if (decor instanceof DraggableMarker) {
                ((DraggableMarker) decor).setDragging(false);
            }

            tailCalculator.resetSnap();

            updateKeyPoints();
        }

        @Override
        public Transformer getTransformer() {
            return null;
        }


        // Snap points come from the video segments laid end to end. The first segment's start is
        // added as is, each later start is shifted by 30 / scale, and each segment end except the
        // last becomes a right snap. Example: segments of 4000, 3000 and 5000 at scale 2 give left
        // snaps 0, 4015 and 7015 and right snaps 4000 and 7000.
        public final void collectSnapPoints(MarkerDecor decor) {
            leftSnaps.clear();
            rightSnaps.clear();
            MarkerView selectedMarker = decor.getOwner();
            long selectedMarkerId = selectedMarker.getData().getId();
            float scale = selectedMarker.getData().getScale();

            List<TimeLineData.TrackSegment> videoTracks = host.getVideoTracks();
            double startTime = 0;
            int i = 1;
            for (TimeLineData.TrackSegment data : videoTracks) {

                if (startTime == 0) {
                    leftSnaps.add(startTime);
                } else {
                    leftSnaps.add(30.0 / scale + startTime);
                }
                if (i++ == videoTracks.size()) break;
                rightSnaps.add(data.getDuration() + startTime);
                startTime += data.getDuration();
            }


            // Visible markers other than the one being moved, and other than views sharing its id,
            // add their start and end to both lists. When a video clip is dragged, audio key frame
            // times are added as well.
            for (MarkerView marker : markerViews) {
                if (marker.getVisibility() == View.VISIBLE) {
                    if (marker.getData().getId() != selectedMarkerId) {
                        leftSnaps.add(marker.getData().getStart());
                        leftSnaps.add(marker.getData().getEnd());
                        rightSnaps.add(marker.getData().getStart());
                        rightSnaps.add(marker.getData().getEnd());


                        if (selectedMarker.getData() instanceof TimeLineData.VideoClipData
                                && marker.getData() instanceof TimeLineData.AudioTrack) {
                            TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) marker.getData();
                            List<Double> keyFrameTimes = TimeLineDataUtils.keyFrames.getKeyFrameTimes(audioTrack);
                            leftSnaps.addAll(keyFrameTimes);
                            rightSnaps.addAll(keyFrameTimes);
                        }
                    }
                }
            }
        }

    };

    /**
     * Chooses the controller that supplies a track's time limits. The text check comes first, face
     * magic receives the data of every face magic marker so it can see its neighbours, and audio
     * labels get their own controller. Anything unmatched falls back to the default controller.
     */
    public final MoveController createController(MarkerView markerView) {
        if (markerView instanceof TextMarkerView) {
            return new LabelMoveController(markerView.trackData);
        } else if (markerView instanceof FaceMagicMarkerView) {
            FaceMagicMoveController faceMagicMoveController;
            List<TimeLineData.FaceMagicData> faceMagicDataList = new ArrayList<>();
            for (MarkerView marker : markerViews) {
                if (marker.getData() instanceof TimeLineData.FaceMagicData) {
                    faceMagicDataList.add((TimeLineData.FaceMagicData) marker.getData());
                }
            }
            faceMagicMoveController = new FaceMagicMoveController(faceMagicDataList, markerView.trackData);
            return faceMagicMoveController;
        } else if (markerView instanceof LabelMarkerView) {
            if (markerView.trackData instanceof TimeLineData.AudioTrack) {
                TimeLineData.AudioTrack audioTrack = (TimeLineData.AudioTrack) markerView.trackData;
                return new AudioLabelController(audioTrack);
            }
            return new LabelMoveController(markerView.trackData);
        } else if (markerView instanceof StickerMarkerView) {
            return new LabelMoveController(markerView.trackData);
        } else if (markerView instanceof VideoEffectMarkerView) {
            return new VideoEffectMoveController(markerView.trackData);
        } else if (markerView instanceof AudioMarkerView) {
            return new AudioMoveController(markerView.trackData);
        } else if (markerView.getData() instanceof TimeLineData.VideoClipData) {

            return new VideoTrackMoveController((TimeLineData.VideoClipData) markerView.getData());
        }

        return new DefaultMoveController(markerView.trackData);
    }

    /**
     * Releases the thumbnail holder of each video marker before the list is emptied. The views
     * themselves are not removed from any parent here.
     */
    public void clearMarkers() {
        for (MarkerView markerView : markerViews) {
            if (markerView instanceof VideoMarkerView) {
                VideoMarkerView videoMarkerView = (VideoMarkerView) markerView;
                ThumbnailManager.getInstance().release(videoMarkerView.getThumbnailHolder());
            }
        }
        markerViews.clear();
    }

    /**
     * Key frame times come from VideoClipData or VideoTrack data, and any other data yields no
     * marks. Each mark gets a view with wrap-content width, secondMarkerHeight height and top
     * margin 0 inside the marker. The new list replaces the marker's stored mark list.
     */
    public final void addKeyFrameMarks(Context context, MarkerView markerView, TimeLineData.TrackData data) {
        List<Double> keyFrames = new ArrayList<>();
        if (data instanceof TimeLineData.VideoClipData) {
            keyFrames = ((TimeLineData.VideoClipData) data).getKeyFrames();
        } else if (data instanceof TimeLineData.VideoTrack) {
            keyFrames = ((TimeLineData.VideoTrack) data).getKeyFrames();
        }

        List<KeyFrameMarkView> keyFrameMarkViewList = new ArrayList<>();
        for (Double keyFrame : keyFrames) {
            //新建view
            KeyFrameMarkView keyFrameMarkView = KeyFrameMarkView.create(context, R.layout.widget_keyframe_mark, keyFrame);
            keyFrameMarkViewList.add(keyFrameMarkView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, TimelineMetrics.secondMarkerHeight);
            markerView.addView(keyFrameMarkView, layoutParams);
            layoutParams.topMargin = 0;
            keyFrameMarkView.setLayoutParams(layoutParams);

            //点击事件
            keyFrameMarkView.setOnClickListener(v -> {
                // A click maps the mark's time to timeline time through the selected marker, not
                // necessarily the mark's owner. Example: mark 3000, offset 1000 and start 5000
                // give 7000.
                MarkerView selectedMarkerView = host.getSelectedMarkerView();
                if (selectedMarkerView != null) {
                    Double start = keyFrameMarkView.getData() - selectedMarkerView.trackData.getOffset() + selectedMarkerView.trackData.getStart();
                    host.getKeyFrameListener().onKeyFrameSelected(start);
                }
            });
        }

        if (markerView instanceof VideoMarkerView) {
            ((VideoMarkerView) markerView).setKeyFrameMarkList(keyFrameMarkViewList);
        } else if (markerView instanceof StickerMarkerView) {
            ((StickerMarkerView) markerView).setKeyFrameMarkList(keyFrameMarkViewList);
        } else if (markerView instanceof TextMarkerView) {
            ((TextMarkerView) markerView).setKeyFrameMarkList(keyFrameMarkViewList);
        }

    }

    /**
     * Keeps a text marker's left and right indicators within its duration. When both are set and
     * their sum is too large, they are scaled proportionally: duration 3000 with 2000 and 2000
     * gives 1500 and 1500. A single indicator is simply capped at the duration.
     */
    public final void updateTextMarkerRanges(MarkerView marker) {
        Double left = null, right = null, center = null;
        if (marker instanceof TextMarkerView) {
            left = ((TimeLineData.TextData) marker.getData()).getLeftIndicator();
            right = ((TimeLineData.TextData) marker.getData()).getRightIndicator();
            center = ((TimeLineData.TextData) marker.getData()).getCenterIndicator();
        }

        double maxWidth = marker.getData().getDuration();
        if (left != null && right != null) {
            if (left + right > maxWidth) {
                left = maxWidth / (left + right) * left;
                right = maxWidth - left;
            }
        } else if (left != null) {
            left = Math.min(maxWidth, left);
        } else if (right != null) {
            right = Math.min(maxWidth, right);
        }

        if (marker instanceof TextMarkerView) {
            ((TextMarkerView) marker).setIndicatorValues(maxWidth, left, right, center);
        }
    }

    /**
     * Audio-like track types; 12 counts here even though createMarkersForType has no case for it.
     */
    public static boolean isAudioType(int trackType) {
        return trackType == 4 || trackType == 12
                || trackType == 2 || trackType == 3
                || trackType == 19;
    }

    /**
     * The audio types plus 0.
     */
    public final boolean isLabelType(int trackType) {
        return trackType == 4 || trackType == 12
                || trackType == 2 || trackType == 3 || trackType == 0
                || trackType == 19;
    }
}
