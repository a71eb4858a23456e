package unnamed

/**
 * Asked by an editor dialog before a tap on its mask closes it: an empty input may close.
 */
interface InputEmptyChecker {
    fun isInputEmpty(): Boolean
}
