package unnamed

/**
 * A field this version does not know, kept as its encoded bytes (tag and value of every
 * occurrence) so a parse-then-write round trip leaves it in place.
 */
class UnknownField(val fieldNum: Int, val bytes: ByteArray) {
    val size: Int
        get() = bytes.size

    fun size(): Int = bytes.size

    override fun equals(other: Any?): Boolean =
        other is UnknownField && other.fieldNum == fieldNum && other.bytes.contentEquals(bytes)

    override fun hashCode(): Int = 31 * fieldNum + bytes.contentHashCode()
}
