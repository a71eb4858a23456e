package unnamed

import android.content.Context
import com.kwai.videoeditor.vega.tab.TabBean
import com.zone.max.R

/** Whose profile a page shows, and which template tabs it has. */
object ProfileHelper {
    /** Whether [userId] is the signed-in user; nobody is while signed out. */
    @JvmStatic
    fun isSelf(userId: String?): Boolean =
        AppGlobals.isLoggedIn() && !userId.isNullOrEmpty() && userId == AppGlobals.currentUser.videoEditorUserId

    @JvmStatic
    fun isGuest(userId: String?): Boolean = !isSelf(userId)

    /**
     * A user's own page shows their templates and the tutorials; another user's page shows only
     * that user's templates. While signed out the own page shows the signed-out placeholder.
     */
    @JvmStatic
    fun loadTabs(context: Context, userId: String?, isSelf: Boolean): List<TabBean> {
        val works = TabBean(TemplateTabManager.TAB_WORKS, context.getString(R.string.profile_tab_works))
        if (!isSelf) {
            return if (userId.isNullOrEmpty()) listOf(TabBean(TemplateTabManager.TAB_LOGOUT, works.name)) else listOf(works)
        }
        return listOf(works, TabBean(TemplateTabManager.TAB_GUIDE, context.getString(R.string.profile_tab_guide)))
    }
}
