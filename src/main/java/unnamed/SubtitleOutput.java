package unnamed;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/** Subtitle cues on a timeline of event times. */
public interface SubtitleOutput {
    int getNextEventIndex(long timeUs);

    List<Cue> getCuesAfter(long timeUs);

    int getEventTimeCount();

    long getEventTime(int index);
}
