/*
 * Open class keeping one private ratio, with an overridable getRatio.
 */
package unnamed

open class Ratio(stringPattern: Double, private val ratio: Double, stringPattern1: Double) {
    open fun getRatio(): Double = throw NullPointerException()
}
