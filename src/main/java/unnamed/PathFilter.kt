/*
 * A single check on a path string; implementers decide what counts as outside.
 */
package unnamed

interface PathFilter {
    fun isOutsideEditorRes(path: String): Boolean
}
