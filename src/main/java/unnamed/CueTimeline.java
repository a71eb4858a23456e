/*
 * Answers subtitle queries by binary-searching cueTimesUs and reading the cue at the same index.
 * The two arrays are therefore parallel, and the times must be in ascending order for the searches
 * to be valid.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

/**
 * A {@link SubtitleOutput} consisting of a list of timed {@link Cue}s.
 */
public final class CueTimeline implements SubtitleOutput {

    /**
     * Both arrays are stored by reference, so later changes made by the caller show through here.
     */
    public final Cue[] cues;
    public final long[] cueTimesUs;

    public CueTimeline(Cue[] cues, long[] cueTimesUs) {
        this.cues = cues;
        this.cueTimesUs = cueTimesUs;
    }

    @Override
    public int getNextEventIndex(long timeUs) {
        int index = MediaUtil.binarySearchCeil(cueTimesUs, timeUs, false, false);
        // An index equal to the array length means the search ran past the last time; that case is
        // reported as -1.
        return index < cueTimesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCuesAfter(long timeUs) {
        int index = MediaUtil.binarySearchFloor(cueTimesUs, timeUs, true, false);
        // An index of -1 means timeUs lies before the first time. A null cue at the found index
        // also yields an empty list.
        if (index == -1 || cues[index] == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(cues[index]);
    }

    @Override
    public int getEventTimeCount() {
        return cueTimesUs.length;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < cueTimesUs.length);
        return cueTimesUs[index];
    }
}
