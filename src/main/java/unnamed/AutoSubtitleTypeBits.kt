package unnamed

/**
 * The auto subtitle type bit set: bit 0 original sound, 1 music, 2 recording, 3 clear mute, 4 single track.
 */
object AutoSubtitleTypeBits {
    fun hasBit(bit: Int, type: Int): Boolean = (type shr bit) and 1 == 1

    /** The type with the bit flipped (a tap on a source row checks or unchecks it). */
    fun withBit(bit: Int, type: Int): Int = type xor (1 shl bit)

    fun bitFlagText(bit: Int, type: Int): String = if (hasBit(bit, type)) "1" else "0"

    fun isNoneSelected(type: Int): Boolean = type and 0x7 == 0

    fun containsOrigin(type: Int): Boolean = hasBit(0, type)

    fun containsMusic(type: Int): Boolean = hasBit(1, type)

    fun containsRecord(type: Int): Boolean = hasBit(2, type)
}
