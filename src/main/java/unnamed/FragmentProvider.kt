/*
 * Lets an implementer expose its Fragment, or null when it has none.
 */
package unnamed

import androidx.fragment.app.Fragment

/**
 * 获取Fragment
 */
interface FragmentProvider {
    fun getFragment(): Fragment?
}
