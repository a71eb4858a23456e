package unnamed

/** Which clips speech recognition can read subtitles from. */
object RecognizeUtils {
    /** A video clip (not a picture) whose sound is on. */
    fun canRecognize(clip: Clip): Boolean = !clip.isImage() && clip.getVolume() > 0.0
}
