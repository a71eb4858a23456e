package unnamed

/** Receives a track's waveform: one amplitude (0..1) per sample interval. */
interface AudioDataListener {
    fun onAudioDataLoaded(elements: List<Float>)
}
