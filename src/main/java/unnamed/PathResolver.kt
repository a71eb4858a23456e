/*
 * Maps a possibly null path to a non-null resolved path string.
 */
package unnamed

interface PathResolver {
    fun resolvePath(path: String?): String
}
