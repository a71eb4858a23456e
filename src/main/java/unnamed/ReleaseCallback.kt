/*
 * A single callback, onRelease, with no arguments and no result.
 */
package unnamed

interface ReleaseCallback {
    fun onRelease()
}
