/*
 * A listener for like toggles whose second method, unless overridden, forwards to the first and
 * returns its result.
 */
package unnamed

interface LikeChangeListener {
    fun onLikeChange(isLiked: Boolean): Boolean

    fun onLikeChanged(isLiked: Boolean): Boolean = onLikeChange(isLiked)
}
