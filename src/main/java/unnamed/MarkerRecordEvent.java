package unnamed;

import com.kwai.videoeditor.widget.customView.axis.refactor.MarkerView;

/**
 * Posted on the bus while a voice recording runs: the axis grows {@link #recordView} from the
 * position where recording started ({@link #startPosition}, -1 until the first update).
 */
public class MarkerRecordEvent {
    public boolean recording;
    public MarkerView recordView;
    public int startPosition = -1;

    public MarkerRecordEvent(boolean recording) {
        this.recording = recording;
    }
}
