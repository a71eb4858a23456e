package unnamed

/** Receiver of the track-asset helpers in com.kwai.videoeditor.utils (getTimeRange). */
object TrackAssetUtil
