package unnamed

/** Shared by bubble strategies whose bubbles carry a list of display options of type [O]. */
abstract class BubbleStrategyBase<O> {
    /** The option at [index], or null when there is none. */
    fun findOption(options: List<O>?, index: Int): O? = options?.getOrNull(index)
}
