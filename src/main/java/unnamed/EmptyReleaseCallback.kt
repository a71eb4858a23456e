/*
 * A release callback that does nothing, for releases whose completion needs no handling.
 */
package unnamed

object EmptyReleaseCallback : ReleaseCallback{
    override fun onRelease() {
    }
}
