package unnamed

import androidx.fragment.app.Fragment

/**
 * One home tab. Its page class is looked up by name, so a tab shows its page as soon as that
 * page is in the build, and an empty page until then.
 */
class HomeEntity(
    private val tabId: String,
    private val title: String?,
    private val iconRes: Int,
    private val defaultTab: Boolean,
    private val fragmentClassName: String
) {
    fun getTabId(): String = tabId
    fun getTitle(): String? = title
    fun getIconRes(): Int = iconRes
    fun isDefaultTab(): Boolean = defaultTab

    fun createFragment(): Fragment = try {
        Class.forName(fragmentClassName).getDeclaredConstructor().newInstance() as Fragment
    } catch (e: ReflectiveOperationException) {
        Logger2.warn("HomeEntity", "tab $tabId has no page yet: $fragmentClassName")
        Fragment()
    }
}
