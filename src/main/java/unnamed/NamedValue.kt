/*
 * A data class holding one name, which alone decides equality.
 */
package unnamed

data class NamedValue(val name: String)
