package unnamed

import java.util.concurrent.TimeUnit

/** Converts a time amount between units without rounding to whole units. */
object DurationUnits {
    fun convert(value: Double, sourceUnit: TimeUnit, targetUnit: TimeUnit): Double {
        val sourceNanos = sourceUnit.toNanos(1)
        val targetNanos = targetUnit.toNanos(1)
        return if (sourceNanos >= targetNanos) value * (sourceNanos / targetNanos) else value / (targetNanos / sourceNanos)
    }
}

/** The unit a [Duration] stores its value in. */
object TimeMarks {
    fun now(): TimeUnit = TimeUnit.NANOSECONDS
}
