package unnamed

/** Source selection of auto subtitles: the selection is a bit set, bit i for source row i. */
object AutoSubtitleSelection {
    fun isSelected(position: Int, selection: Int): Boolean = AutoSubtitleTypeBits.hasBit(position, selection)
}
