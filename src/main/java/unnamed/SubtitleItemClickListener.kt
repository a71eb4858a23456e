package unnamed

/** A tap on a subtitle of the list panel. */
interface SubtitleItemClickListener : SubtitleItemListener {
    fun onItemClick(asset: TextTrackItem)

    override fun onItemSelected(item: TextTrackItem) = onItemClick(item)
}
