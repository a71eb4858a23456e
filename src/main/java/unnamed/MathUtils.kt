/*
 * Numeric helpers: a Double minimum and an Int clamp.
 */
package unnamed

object MathUtils {
    fun min(a: Double, b: Double): Double = Math.min(a, b)

    /** [value] limited to [min]..[max]. */
    fun clamp(value: Int, min: Int, max: Int): Int = Math.max(min, Math.min(max, value))
}
