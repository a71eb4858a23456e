package unnamed;

import com.kwai.videoeditor.widget.customView.axis.TimeLineData;

/** Picture-in-picture clips: anywhere in the timeline. */
public class VideoTrackMoveController extends MoveController {
    public VideoTrackMoveController(TimeLineData.VideoClipData data) {
        super(data);
    }
}
