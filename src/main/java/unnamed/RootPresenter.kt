package unnamed

import android.view.View

/** The top presenter of a screen, under the short names its screen calls. */
class RootPresenter : BasePresenter() {
    /** Creates this presenter and its children on [view]. */
    fun b(view: View) = create(view)

    /** Adds a child presenter. */
    fun a(child: BasePresenter) = add(child)

    /** Binds every presenter to the screen's [contexts]. */
    fun a(vararg contexts: Any) = bind(*contexts)
}
