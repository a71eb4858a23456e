package unnamed

import com.kwai.videoeditor.widget.customView.axis.TimeLineData

/** What part of an audio file a marker draws the wave of, and at what scale. */
data class WaveData(
    val path: String,
    /** Source range drawn, in µs. */
    val startUs: Double,
    val endUs: Double,
    val pixelPerUs: Double
) {
    val widthPx: Int
        get() = ((endUs - startUs) * pixelPerUs).toInt()
}

object WaveDataBuilder {
    /** The wave of [track]'s trimmed source range (its offset to its trim end). */
    @JvmStatic
    fun build(track: TimeLineData.AudioTrack, pixelPerUs: Double): WaveData =
        WaveData(track.path, track.offset * 1000, track.trimEnd * 1000, pixelPerUs)
}
