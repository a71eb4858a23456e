/*
 * Declares a counter that can be reset and read as an Int.
 */
package unnamed

interface ReusableCounter {
  public fun reset()

  public fun count(): Int
}
