/*
 * Settings holder whose defaults are enabled, a 5000 ms timeout, quality 80 and max size 10000.
 */
package unnamed

class FrameConfig(
    val isEnabled: Boolean = true,
    val timeoutMs: Int = 5000,
    val quality: Int = 80,
    val maxSize: Int = 10000
) {
    companion object
}
