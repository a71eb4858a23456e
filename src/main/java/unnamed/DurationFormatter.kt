package unnamed

/** Durations in seconds shown on material and draft cards, as TimeFormatter writes them. */
object DurationFormatter {
    @JvmStatic
    val formatter: DurationFormatter
        get() = this

    @JvmStatic
    fun format(seconds: Number): String = TimeFormatter.format(seconds.toDouble())
}
