package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** Stickers, texts and labels: anywhere in the timeline. */
public class LabelMoveController extends MoveController {
    public LabelMoveController(TimeLineData.TrackData data) {
        super(data);
    }
}
