/*
 * Lets a holder expose the video addresses it can play, in its own order.
 */
package unnamed

interface VideoUrlProvider {
    fun videoUrls(): List<String>
}
