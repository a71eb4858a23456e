package unnamed

/**
 * A recently used template in the recent row: [thumbnailId] is the key of its thumbnail in the
 * text thumbnail store; itemType 3 is the tip telling that a long press removes one.
 */
class RecentThumbnailItem : TextRecentlyBean() {
    var thumbnailId: Long = 0L
    var itemType: Int = 0
    var selected: Boolean = false
}
