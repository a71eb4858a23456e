package unnamed

/** Transition type numbers: 0 is no transition; every other type blends into the next clip. */
object TransitionTypes {
    const val NONE = 0

    fun isValid(type: Int): Boolean = type != NONE

    fun isOverlapping(type: Int): Boolean = isValid(type)
}
