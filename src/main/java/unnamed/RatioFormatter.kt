package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object RatioFormatter {
    /** [value] rounded half up to [decimals] places, e.g. 0.5625 to 2 places is 0.56. */
    @JvmStatic
    fun format(value: Float, decimals: Int): Float {
        if (value.isNaN() || value.isInfinite()) {
            return value
        }
        return BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).toFloat()
    }
}
