package unnamed

import kotlin.math.abs

object VolumeUtils {
    private const val EPSILON = 1e-6

    /** Volumes are doubles; two within a millionth count as the same. */
    @JvmStatic
    fun isEqual(a: Double, b: Double): Boolean = abs(a - b) < EPSILON
}
