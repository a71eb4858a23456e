/*
 * Versioned hook whose apply takes a MarkerDecor, a last flag and two floats, and returns a
 * Boolean.
 */
package unnamed

public interface Transformer {
    public val version: Int

    public fun apply(channel: MarkerDecor, last: Boolean, capacity: Float, sent: Float): Boolean

}
