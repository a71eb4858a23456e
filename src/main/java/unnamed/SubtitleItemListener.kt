/*
 * Callback told which text track item was selected.
 */
package unnamed

interface SubtitleItemListener {
    fun onItemSelected(item: TextTrackItem)
}
