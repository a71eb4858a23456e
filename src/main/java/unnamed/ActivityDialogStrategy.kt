package unnamed

import androidx.fragment.app.Fragment

/** Campaign pop-ups; they come from the campaign service, which this build has no address for, so none is due. */
class ActivityDialogStrategy(private val fragment: Fragment) : MainDialogStrategy {
    override fun checkShouldShow(): Observable<Boolean> = Observable.just(false)

    override fun isNeedPop(): Boolean = false

    override fun show() {}

    override fun getPriority(): Int = 1
}
