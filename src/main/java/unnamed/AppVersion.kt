/*
 * Represents a three-part version packed into one Int, so equality, hashing and ordering all use
 * that single number.
 */
package unnamed

class AppVersion(
    val major: Int,
    val minor: Int,
    val patch: Int
) : Comparable<AppVersion> {

    private val packed = packVersion(major, minor, patch)

    /**
     * 根据给定的版本号，创建一中原子类型：用一个Int类型的16进制表示多段式版本号，进而可以直接使用数字进行大小比较，判断版本号新旧
     */
    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        // Each part must fit in eight bits; otherwise construction throws
        // IllegalArgumentException.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Example: 1.4.10 becomes 0x01040A (66570).
        return major shl 16 or (minor shl 8) or patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return packed == (other as? AppVersion)?.packed
    }

    override fun hashCode(): Int {
        return packed
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    override fun compareTo(other: AppVersion): Int {
        // Packed values lie in 0..0xFFFFFF, so the difference cannot overflow; 1.5.0 minus 1.4.10
        // gives 246, a positive result.
        return packed - other.packed
    }

    companion object {
        val VERSION_1_4_10 = AppVersion(1, 4, 10)
    }
}
