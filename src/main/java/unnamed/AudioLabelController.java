package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** Sound effects, records and voice-overs: bounded by their source like other audio. */
public class AudioLabelController extends AudioMoveController {
    public AudioLabelController(TimeLineData.AudioTrack data) {
        super(data);
    }
}
