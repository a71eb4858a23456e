package unnamed

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean

/** The recent row on the first page of the template panel. */
object RecentThumbnailUtils {
    private fun recentRow(groups: List<TemplateGroup>): TextRecentlyListBean? =
        (groups.firstOrNull()?.items?.firstOrNull() as Any?) as? TextRecentlyListBean

    /** Takes the recent template [thumbnailId] out of the row; an emptied row goes too. */
    @JvmStatic
    fun removeById(groups: List<TemplateGroup>, thumbnailId: Long) {
        val row = recentRow(groups) ?: return
        row.recentlyList.removeAll { (it as? RecentThumbnailItem)?.let { item -> item.itemType != 3 && item.thumbnailId == thumbnailId } == true }
        if (row.recentlyList.none { (it as? RecentThumbnailItem)?.itemType != 3 }) {
            (groups.first().items as MutableList<Any>).remove(row)
        }
    }

    /** Unmarks every template and recent template, before the text's own is marked. */
    @JvmStatic
    fun normalize(groups: ArrayList<TemplateGroup>) {
        recentRow(groups)?.recentlyList?.forEach { (it as? RecentThumbnailItem)?.selected = false }
        groups.forEach { group -> (group.items as List<Any>).forEach { (it as? TemplateItem)?.selected = false } }
    }
}
