package unnamed

import java.math.BigDecimal
import java.math.RoundingMode

object RatioUtils {
    /** value rounded half-up to the given number of decimals. */
    @JvmStatic
    fun round(value: Float, scale: Int): Double =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
