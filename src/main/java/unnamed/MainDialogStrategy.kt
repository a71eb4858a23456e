package unnamed

import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment

/**
 * One kind of home pop-up. The home asks each, lowest [getPriority] first, whether it is due
 * ([checkShouldShow]) and shows only the first that is ([isNeedPop], [show]); the others hear of
 * the shown dialog's events.
 */
interface MainDialogStrategy {
    fun checkShouldShow(): Observable<Boolean>

    fun isNeedPop(): Boolean

    fun show()

    fun getPriority(): Int

    fun onConfirmResult(dialogFragment: ConfirmDialogFragment, result: Int) {}

    fun onShow(dialogFragment: ConfirmDialogFragment) {}

    fun onPause() {}

    fun onDismiss(dialogFragment: ConfirmDialogFragment) {}

    fun onDestroy() {}
}
