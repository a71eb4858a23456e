package unnamed

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean

/** The row of recently used items on the first tab of a text pick panel. */
object RecentListHelper {
    /** Unmarks every recently used item. */
    fun resetSelection(tabs: List<PickTab>) {
        val row = tabs.firstOrNull()?.items()?.firstOrNull() as? TextRecentlyListBean ?: return
        row.recentlyList.forEach { (it as? RecentFlowerWord)?.isSelected = false }
    }
}
