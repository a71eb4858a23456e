package unnamed

/**
 * The template tabs of a profile page: the user's own templates, the tutorials ("guide") and the
 * placeholder shown while signed out. A tab is named by its id as text.
 */
object TemplateTabManager {
    const val TAB_WORKS = 1L
    const val TAB_GUIDE = 2L
    const val TAB_LOGOUT = -1L

    private const val WORKS_SOURCE = "/rest/n/snapcut/app/template/photo/getUserTemplate"
    private const val GUIDE_SOURCE = "/rest/n/snapcut/app/template/photo/getGuideTemplate"

    @JvmStatic
    fun isGuideTab(tabId: String?): Boolean = tabId == TAB_GUIDE.toString()

    @JvmStatic
    fun isLogoutTab(tabId: String?): Boolean = tabId == TAB_LOGOUT.toString()

    /** The request path that lists a tab's templates. */
    @JvmStatic
    fun getSource(tabId: String?): String = if (isGuideTab(tabId)) GUIDE_SOURCE else WORKS_SOURCE
}
