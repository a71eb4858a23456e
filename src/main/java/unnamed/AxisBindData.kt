package unnamed

/** What the key-point axis shows: the cursor time and length (ms), the waveform and the beat points. */
class AxisBindData(
    val currentTime: Double,
    val duration: Double,
    val waveData: WaveScaleData,
    val keyPointData: KeyPointData
)

typealias KeyPointAxisData = AxisBindData
