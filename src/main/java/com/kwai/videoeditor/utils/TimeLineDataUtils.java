package com.kwai.videoeditor.utils;

import com.kwai.videoeditor.models.project.TrackType;
import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/** What the time axis reads off its data: the editor track kind of a segment and its key frames. */
public final class TimeLineDataUtils {
    /** The answer of {@link TimeLineData#diff} when the axis has to be rebuilt. */
    public static final HashMap<TimeLineData.Segment, List<Pair<String, Object>>> FULL_REFRESH = TimeLineData.FULL_REFRESH;

    public static final KeyFrames keyFrames = new KeyFrames();

    private TimeLineDataUtils() {
    }

    /** The editor's kind of track a segment of the axis stands for; null for none. */
    public static TrackType getTrackType(TimeLineData.TrackData data) {
        if (data == null) {
            return null;
        }
        switch (data.getType()) {
            case 0:
                if (data instanceof TimeLineData.ClipTrack
                        && ((TimeLineData.ClipTrack) data).getClipType() == TimeLineData.ClipTrack.CLIP_TYPE_TAIL) {
                    return TrackType.VIDEO_TRAILER;
                }
                return TrackType.VIDEOTRACK;
            case 2:
                return TrackType.AUDIO_SOUND_EFFECT;
            case 3:
                return TrackType.AUDIO_RECORD;
            case 4:
            case 12:
                return TrackType.AUDIO_MUSIC;
            case 19:
                return TrackType.AUDIO_TTS;
            case 11:
                return TrackType.FACE_MAGIC;
            case 14:
                return TrackType.STICKER;
            case 15:
                return TrackType.STICKER_SUBTITLE;
            case 16:
                return TrackType.STICKER_TEXT;
            case 17:
                return TrackType.VIDEO_EFFECT;
            case 18:
                return TrackType.PICTURE_IN_PICTURE;
            default:
                return TrackType.VIDEOTRACK;
        }
    }

    public static final class KeyFrames {
        /** The segment's key frame times on the timeline (ms). */
        public List<Double> getKeyFrameTimes(TimeLineData.TrackData data) {
            List<Double> times = new ArrayList<>();
            for (Double keyFrame : data.getKeyFrames()) {
                times.add(keyFrame - data.getOffset() + data.getStart());
            }
            return times;
        }
    }
}
