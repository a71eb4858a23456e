/*
 * Hands guide-tab checks to TemplateTabManager.isGuideTab, passing null through unchanged.
 */
package unnamed

object ProfileTabUtils {
    @JvmStatic
    fun isGuideTab(tabId: String?): Boolean = TemplateTabManager.isGuideTab(tabId)
}
