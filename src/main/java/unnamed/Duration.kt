package unnamed

import java.util.concurrent.TimeUnit

/**
 * Time span backed by a [Double] value.
 */
inline class Duration(private val value: Double) : Comparable<Duration> {

    /**
     * Returns this duration expressed in milli-seconds.
     *
     * The result is returned as a [Double].
     */
    fun ofMillis(): Double =
        valueIn(TimeUnit.MILLISECONDS)

    /**
     * Returns this duration expressed in units of [unit].
     */
    fun valueIn(unit: TimeUnit): Double =
        DurationUnits.convert(value, TimeMarks.now(), unit)

    /**
     * Compares raw stored values without unit conversion, so INFINITE sorts after every finite
     * duration.
     */
    override fun compareTo(other: Duration): Int = value.compareTo(other.value)

    companion object {
        val ZERO: Duration = Duration(0.0)

        val INFINITE: Duration = Duration(Double.POSITIVE_INFINITY)
    }
}
