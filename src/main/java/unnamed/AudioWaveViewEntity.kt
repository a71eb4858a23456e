package unnamed

/**
 * What the waveform shows: the audio file and its length, where the cursor starts, the snap point
 * (e.g. the chorus) and the clip length (null: the whole track). Times in milliseconds.
 */
data class AudioWaveViewEntity(
    val audioPath: String,
    val totalDuration: Double,
    val startTime: Double,
    val scrollTime: Double,
    val clipDuration: Double?
)
