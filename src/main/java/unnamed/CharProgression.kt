package unnamed

/**
 * A progression of values of type `Char`.
 */
public open class CharProgression
/**
 * last is derived from start, endInclusive and step, so it can stop short of endInclusive: 'a' to
 * 'e' with step 3 gives last 'd'.
 */
internal constructor(
    start: Char,
    endInclusive: Char,
    step: Int
) : Iterable<Char> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Int.MIN_VALUE negates to itself, so it is rejected.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
    }

    /**
     * The first element in the progression.
     */
    public val first: Char = start

    /**
     * The last element in the progression.
     */
    public val last: Char = getProgressionLastElement(start.toInt(), endInclusive.toInt(), step).toChar()

    /**
     * The step of the progression.
     */
    public val step: Int = step

    public override fun iterator(): CharIterator = CharProgressionIterator(first, last, step)

    public companion object
}
