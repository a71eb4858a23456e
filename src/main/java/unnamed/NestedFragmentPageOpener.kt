/*
 * Opens a page by replacing whatever sits in a container view of the child fragment manager of the
 * fragment from the attached FragmentProvider, using the configured enter and leave animations.
 * Callers attach a provider before openPage and detach it afterwards. With no provider or no
 * fragment, openPage does nothing; the assert only fires when JVM assertions are enabled.
 */
package unnamed

import com.kwai.videoeditor.neptune.Neptune
import com.kwai.videoeditor.neptune.NeptuneFlutterFragment
import com.kwai.videoeditor.neptune.NestedFlutterFragment

/**
 * fragment嵌套场景下面使用
 */
class NestedFragmentPageOpener(
    private val containerId: Int,
    private val enterAnim: Int,
    private val leaveAnim: Int,
    private val fragmentClass: Class<out NestedFlutterFragment>
) : ActivityLauncher {

    private var provider: FragmentProvider? = null

    fun attach(provider: FragmentProvider) {
        this.provider = provider
    }

    fun detach() {
        this.provider = null
    }

    override fun openPage(url: String, code: Int) {
        // A local copy keeps one value for the whole call even if detach runs meanwhile.
        val provider = provider
        assert(provider != null)
        provider?.run {
            (getFragment()?.childFragmentManager ?: return)
                .beginTransaction()
                .setCustomAnimations(enterAnim, leaveAnim)
                .replace(
                    containerId, NeptuneFlutterFragment.makeFragment(
                        fragmentClass, url, code
                    ).apply {
                        // The animation ids also go into the new fragment's arguments; if the
                        // fragment has no arguments bundle, nothing is stored.
                        arguments?.putInt("ARG_ENTER_ANIM", enterAnim)
                        arguments?.putInt("ARG_LEAVE_ANIM", leaveAnim)
                    }
                )
                .commitNowAllowingStateLoss()
            // This log line is reached only after the transaction has been committed.
            Neptune.logger.i("NestedFragmentPageOpener", "openPage: $url $code")
        }
    }
}
