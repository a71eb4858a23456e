package com.kwai.videoeditor.widget.customView.axis;

import com.kwai.videoeditor.models.editors.VideoEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import unnamed.MarginSpec;

import kotlin.Pair;
import unnamed.TimeRange;

/**
 * What the time axis draws at one moment: the project's tracks as segments on the timeline (times in
 * seconds), the play position and the edit that produced it.
 */
public class TimeLineData {
    private final List<ClipTrack> clipTracks = new ArrayList<>();
    private final List<VideoTrack> videoTracks = new ArrayList<>();
    private final List<VideoMarkerTrack> videoMarkerTracks = new ArrayList<>();
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private final List<TagTrack> tagTracks = new ArrayList<>();
    private final List<TextTrack> textTracks = new ArrayList<>();
    private final List<EffectTrack> effectTracks = new ArrayList<>();
    private final List<OverlayTrack> overlayTracks = new ArrayList<>();
    private double currentTime;
    private VideoEditor.OperationAction operationAction;
    private boolean originSoundOpen = true;
    private Object trackConfig;

    public List<ClipTrack> getClipTracks() { return clipTracks; }
    public List<VideoTrack> getVideoTracks() { return videoTracks; }
    public List<VideoMarkerTrack> getVideoMarkerTracks() { return videoMarkerTracks; }
    public List<AudioTrack> getAudioTracks() { return audioTracks; }
    public List<TagTrack> getTagTracks() { return tagTracks; }
    public List<TextTrack> getTextTracks() { return textTracks; }
    public List<EffectTrack> getEffectTracks() { return effectTracks; }
    public List<OverlayTrack> getOverlayTracks() { return overlayTracks; }

    public double getCurrentTime() { return currentTime; }
    public void setCurrentTime(double currentTime) { this.currentTime = currentTime; }

    public VideoEditor.OperationAction getOperationAction() { return operationAction; }
    public void setOperationAction(VideoEditor.OperationAction operationAction) { this.operationAction = operationAction; }

    public boolean isOriginSoundOpen() { return originSoundOpen; }
    public void setOriginSoundOpen(boolean originSoundOpen) { this.originSoundOpen = originSoundOpen; }

    public Object getTrackConfig() { return trackConfig; }
    public void setTrackConfig(Object trackConfig) { this.trackConfig = trackConfig; }

    /** The last clip is the tail (trailer) clip. */
    public boolean hasTail() {
        return !clipTracks.isEmpty() && clipTracks.get(clipTracks.size() - 1).getClipType() == ClipTrack.CLIP_TYPE_TAIL;
    }

    public List<Segment> allSegments() {
        List<Segment> all = new ArrayList<>();
        all.addAll(clipTracks);
        all.addAll(videoTracks);
        all.addAll(videoMarkerTracks);
        all.addAll(audioTracks);
        all.addAll(tagTracks);
        all.addAll(textTracks);
        all.addAll(effectTracks);
        all.addAll(overlayTracks);
        return all;
    }

    public boolean containsSegment(long id) {
        for (Segment segment : allSegments()) {
            if (segment.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Segments of this data that changed against {@code old}, keyed to the names and new values of the
     * changed fields. A segment added or removed, or a change in the track layout (a main-track clip
     * trimmed: the clips after it move), can't be patched in place: then the answer is {@link #FULL_REFRESH}.
     */
    public HashMap<Segment, List<Pair<String, Object>>> diff(TimeLineData old) {
        HashMap<Segment, List<Pair<String, Object>>> changes = new HashMap<>();
        List<Segment> mine = allSegments();
        List<Segment> theirs = old.allSegments();
        if (mine.size() != theirs.size() || originSoundOpen != old.originSoundOpen
                || !Objects.equals(trackConfig, old.trackConfig)) {
            return FULL_REFRESH;
        }
        for (int i = 0; i < mine.size(); i++) {
            Segment now = mine.get(i);
            Segment before = theirs.get(i);
            if (now.getClass() != before.getClass() || now.getId() != before.getId() || now instanceof ClipTrack
                    && (now.getDuration() != before.getDuration() || now.getSourceStart() != before.getSourceStart())) {
                return FULL_REFRESH;
            }
            List<Pair<String, Object>> fields = now.changedFields(before);
            if (!fields.isEmpty()) {
                changes.put(now, fields);
            }
        }
        return changes;
    }

    /** Same tracks, segments and fields as {@code other}; the play position may differ. */
    public boolean contentEquals(Object other) {
        if (!(other instanceof TimeLineData)) {
            return false;
        }
        HashMap<Segment, List<Pair<String, Object>>> changes = diff((TimeLineData) other);
        return changes != FULL_REFRESH && changes.isEmpty();
    }

    /** Marker answer of {@link #diff}: everything has to be rebuilt. */
    public static final HashMap<Segment, List<Pair<String, Object>>> FULL_REFRESH = new HashMap<>();

    public enum TrackEffectType {
        IN, OUT, COMPOSE
    }

    /** An in, out or loop animation of a segment, lasting {@code time} seconds. */
    public static class TrackEffect {
        public TrackEffectType type;
        public double time;

        public TrackEffect(TrackEffectType type, double time) {
            this.type = type;
            this.time = time;
        }

        public TrackEffectType getType() { return type; }
        public double getTime() { return time; }
    }

    /** A stretch of the timeline: starts at {@code start}, lasts {@code duration}, cut from {@code sourceStart}. */
    public static class Segment {
        private long id;
        private double start;
        private double duration;
        private double sourceStart;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public double getStart() { return start; }
        /** Moves the start, keeping the end (a trim of the start): the duration becomes {@code end - start}. */
        public void setStart(double start) { this.duration = getEnd() - start; this.start = start; }
        public double getDuration() { return duration; }
        public void setDuration(double duration) { this.duration = duration; }
        public double getSourceStart() { return sourceStart; }
        public void setSourceStart(double sourceStart) { this.sourceStart = sourceStart; }
        public double getEnd() { return start + duration; }

        protected List<Pair<String, Object>> changedFields(Segment old) {
            List<Pair<String, Object>> fields = new ArrayList<>();
            if (start != old.start) fields.add(new Pair<>("start", start));
            if (duration != old.duration) fields.add(new Pair<>("duration", duration));
            if (sourceStart != old.sourceStart) fields.add(new Pair<>("sourceStart", sourceStart));
            return fields;
        }
    }

    /** A segment drawn as one marker on the axis. */
    public static class TrackData extends Segment {
        public int type;
        /** Where the segment's animation indicators start (ms). */
        public double position;
        private int index;
        private int viewType;
        private String title = "";
        private String path = "";
        private double speed = 1.0;
        private double rate = 1.0;
        private double offset;
        private double trimEnd;
        private double maxTrim;
        private TimeRange displayRange;
        private float scale = 1f;
        private List<Double> keyFrames = new ArrayList<>();

        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getIndex() { return index; }
        public void setIndex(int index) { this.index = index; }
        public int getViewType() { return viewType; }
        public void setViewType(int viewType) { this.viewType = viewType; }
        public String getTitle() { return title; }
        /** The source file of the segment. */
        public String getPath() { return path; }
        public void setPath(String path) { this.path = path; }
        public void setTitle(String title) { this.title = title; }
        public double getSpeed() { return speed; }
        public void setSpeed(double speed) { this.speed = speed; }
        public double getRate() { return rate; }
        public void setRate(double rate) { this.rate = rate; }
        public double getOffset() { return offset; }
        public void setOffset(double offset) { this.offset = offset; }
        public double getTrimEnd() { return trimEnd; }
        public void setTrimEnd(double trimEnd) { this.trimEnd = trimEnd; }
        public double getMaxTrim() { return maxTrim; }
        public void setMaxTrim(double maxTrim) { this.maxTrim = maxTrim; }

        /** The part of the source shown on the timeline; the whole segment when not set. */
        public TimeRange getDisplayRange() {
            return displayRange != null ? displayRange : new TimeRange(getSourceStart(), getSourceStart() + getDuration() * speed);
        }
        public void setDisplayRange(TimeRange displayRange) { this.displayRange = displayRange; }

        public float getScale() { return scale; }
        public void setScale(float scale) { this.scale = scale; }
        /** Moves the end, keeping the start: the duration becomes {@code end - start}. */
        public void setEnd(double end) { setDuration(end - getStart()); }
        /** Key frame times (ms into the source) of the segment. */
        public List<Double> getKeyFrames() { return keyFrames; }
        public void setKeyFrames(List<Double> keyFrames) { this.keyFrames = keyFrames; }

        public double getStartMs() { return getStart() * 1000; }
        public double getEndMs() { return getEnd() * 1000; }

        @Override
        protected List<Pair<String, Object>> changedFields(Segment old) {
            List<Pair<String, Object>> fields = super.changedFields(old);
            TrackData o = (TrackData) old;
            if (speed != o.speed) fields.add(new Pair<>("speed", speed));
            if (trimEnd != o.trimEnd) fields.add(new Pair<>("trimEnd", trimEnd));
            if (offset != o.offset) fields.add(new Pair<>("offset", offset));
            if (index != o.index) fields.add(new Pair<>("index", index));
            if (!Objects.equals(title, o.title)) fields.add(new Pair<>("title", title));
            if (!Objects.equals(keyFrames, o.keyFrames)) fields.add(new Pair<>("keyFrames", keyFrames));
            return fields;
        }
    }

    /** A segment of the main video track. */
    public static class TrackSegment extends TrackData {
    }

    /** A clip of the main video track. */
    public static class ClipTrack extends TrackSegment {
        public static final int CLIP_TYPE_TAIL = 2;
        private int clipType;

        public int getClipType() { return clipType; }
        public void setClipType(int clipType) { this.clipType = clipType; }
    }

    public static class VideoTrackData extends ClipTrack {
    }


    public static class VideoTrack extends TrackData {
        private final List<MarginSpec> infoItems = new ArrayList<>();

        public List<MarginSpec> getInfoItems() { return infoItems; }
    }

    /** A picture-in-picture clip: its source range (s), speed and the animations and labels it shows. */
    public static class VideoTrack2 extends VideoTrack {
        public double startTime;
        public double endTime;
        public double totalDuration;
        public boolean isReversed;
        public final List<TrackEffect> trackEffects = new ArrayList<>();
        public final List<Object> effects = new ArrayList<>();
        public final List<MarginSpec> marginSpecs = new ArrayList<>();

        public double getStartTime() { return startTime; }
        public double getEndTime() { return endTime; }
        public double getTotalDuration() { return totalDuration; }
        public boolean isReversed() { return isReversed; }
        public List<TrackEffect> getTrackEffects() { return trackEffects; }
        public List<Object> getEffects() { return effects; }
        public List<MarginSpec> getMarginSpecs() { return marginSpecs; }
    }

    /** A picture-in-picture clip on the marker row. */
    public static class VideoClipData extends VideoTrack2 {
    }

    public static class VideoMarkerTrack extends VideoClipData {
    }

    /** A fade that can be dragged: its length is the offset into the owner's duration. */
    public static class FadeData extends TrackData {
    }

    public static class AudioTrack extends FadeData {
        private int trackType;
        private Pair<Double, Double> fadeDuration = new Pair<>(0.0, 0.0);
        private double waveStart;
        private double waveEnd;
        private final List<MarginSpec> infoItems = new ArrayList<>();

        public int getTrackType() { return trackType; }
        public void setTrackType(int trackType) { this.trackType = trackType; }
        /** Fade-in and fade-out lengths (ms). */
        public Pair<Double, Double> getFadeDuration() { return fadeDuration; }
        public void setFadeDuration(Pair<Double, Double> fadeDuration) { this.fadeDuration = fadeDuration; }
        public double getWaveStart() { return waveStart; }
        public void setWaveStart(double waveStart) { this.waveStart = waveStart; }
        public double getWaveEnd() { return waveEnd; }
        public void setWaveEnd(double waveEnd) { this.waveEnd = waveEnd; }
        public List<MarginSpec> getInfoItems() { return infoItems; }

        /** While the track is highlighted its wave shows in place of the selection decor. */
        public boolean highLighted;

        public boolean shouldHideDecor() { return highLighted; }

        @Override
        protected List<Pair<String, Object>> changedFields(Segment old) {
            List<Pair<String, Object>> fields = super.changedFields(old);
            AudioTrack o = (AudioTrack) old;
            if (!Objects.equals(fadeDuration, o.fadeDuration)) fields.add(new Pair<>("fade_in_out", fadeDuration));
            if (highLighted != o.highLighted) fields.add(new Pair<>("highLighted", highLighted));
            return fields;
        }
    }

    public static class AudioTrackData extends AudioTrack {
    }

    /** A text, subtitle or sticker segment. */
    public static class MarkerTrack extends TrackData {
        public String stickerType = "";
        public int sourceType;
        public final List<MarginSpec> labels = new ArrayList<>();
        /** Lengths (ms) of the in, out and loop animations; null for none. */
        public Double firstValue;
        public Double secondValue;
        public Double thirdValue;

        public List<MarginSpec> getLabels() { return labels; }
        public Double getFirstValue() { return firstValue; }
        public Double getSecondValue() { return secondValue; }
        public Double getThirdValue() { return thirdValue; }
    }

    public static class TextTrack extends MarkerTrack {
    }

    public static class TextData extends TextTrack {
        private Double leftIndicator;
        private Double centerIndicator;
        private Double rightIndicator;

        /** Lengths (ms) of the in, loop and out animations; null when the text has none. */
        public Double getLeftIndicator() { return leftIndicator; }
        public void setLeftIndicator(Double leftIndicator) { this.leftIndicator = leftIndicator; }
        public Double getCenterIndicator() { return centerIndicator; }
        public void setCenterIndicator(Double centerIndicator) { this.centerIndicator = centerIndicator; }
        public Double getRightIndicator() { return rightIndicator; }
        public void setRightIndicator(Double rightIndicator) { this.rightIndicator = rightIndicator; }
    }

    public static class SubtitleTrackData extends TextTrack {
    }

    public static class StickerTrack extends TagTrack {
        public final List<MarginSpec> items = new ArrayList<>();
        public final List<TrackEffect> effects = new ArrayList<>();
        public int expandable;
        public String thumbnailPath = "";

        public List<MarginSpec> getItems() { return items; }
        public List<TrackEffect> getEffects() { return effects; }
        public int getExpandable() { return expandable; }
        public String getThumbnailPath() { return thumbnailPath; }
    }

    public static class StickerTrackData extends StickerTrack {
    }

    public static class TagTrack extends MarkerTrack {
    }

    public static class OverlayTrack extends TrackData {
    }

    public static class PipTrackData extends VideoMarkerTrack {
    }

    /** A timed effect: video effect or face magic. */
    public static class EffectTrack extends TrackData {
        private int clipType;

        public int getClipType() { return clipType; }
        public void setClipType(int clipType) { this.clipType = clipType; }
    }

    public static class VideoEffectData extends EffectTrack {
    }

    public static class VideoEffectTrackData extends VideoEffectData {
    }

    public static class FaceMagicSegment extends EffectTrack {
    }

    public static class FaceMagicData extends FaceMagicSegment {
    }

    public static class FaceMagicTrackData extends FaceMagicData {
    }
}
