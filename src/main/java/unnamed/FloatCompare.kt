/*
 * Treats two floats as equal when they differ by less than 1e-6.
 */
package unnamed

object FloatCompare {
    private const val EPSILON = 1e-6f

    fun isEqual(value: Float, other: Float): Boolean = Math.abs(value - other) < EPSILON
}
