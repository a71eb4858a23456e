package unnamed

object AudioFileChecker {
    /** True when the path ends in one of the audio extensions MediaFileUtils2 knows. */
    fun isAudio(path: String): Boolean = MediaFileUtils2.getAudioPattern().matcher(path).matches()
}
