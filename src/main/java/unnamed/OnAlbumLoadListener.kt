/*
 * Callback told the album load state as an integer code.
 */
package unnamed

interface OnAlbumLoadListener {
    fun onAlbumLoad(state: Int)
}
