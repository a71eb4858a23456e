package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** Markers free to move over the whole timeline. */
public class DefaultMoveController extends MoveController {
    public DefaultMoveController(TimeLineData.TrackData data) {
        super(data);
    }
}
