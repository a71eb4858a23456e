package unnamed

import com.kwai.videoeditor.proto.kn.TimeRangeModel
import com.kwai.videoeditor.proto.kn.VideoFaceMagicModel

/** The span a face magic covers on its clip: its display range. */
val VideoFaceMagicModel.timeRange: TimeRangeModel?
    get() = displayRange
