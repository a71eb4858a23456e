/*
 * Callbacks for a seek bar: speed changes and seek start and stop.
 */
package unnamed

interface MarkerSeekBarListener {
    fun onSpeedChanged(speed: Double)

    fun onSeekStart()

    fun onSeekStop()
}
