package unnamed

import androidx.fragment.app.Fragment

/** Recommended-template pop-ups; they come from the recommendation service, which this build has no address for, so none is due. */
class PopupDialogStrategy(private val fragment: Fragment) : MainDialogStrategy {
    override fun checkShouldShow(): Observable<Boolean> = Observable.just(false)

    override fun isNeedPop(): Boolean = false

    override fun show() {}

    override fun getPriority(): Int = 3
}
