package unnamed

/** A value and its text form. */
abstract class BaseValue(val value: Any?) {
    abstract fun getText(): String
}
