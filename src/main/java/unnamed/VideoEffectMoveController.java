package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** Video effects: anywhere in the timeline before the trailer. */
public class VideoEffectMoveController extends MoveController {
    public VideoEffectMoveController(TimeLineData.TrackData data) {
        super(data);
    }
}
