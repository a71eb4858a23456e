/*
 * Lets Kotlin call duration() on a TimeRange, giving end minus start.
 */
package unnamed

fun TimeRange.duration(): Double = getDuration()
