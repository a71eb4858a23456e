/*
 * Coordinates the strategies for main-screen dialogs. The strategy list is built lazily, only when
 * the A/B flag is on, and sorted by ascending priority. Every strategy receives each dialog and
 * lifecycle event. showPendingDialog runs the strategies' checks one after another in list order
 * and shows at most one dialog. When the flag is off the list is empty, so every method does
 * nothing.
 */
package com.kwai.videoeditor.ui.mainDialogStrategy

import androidx.fragment.app.Fragment
import com.kwai.video.appUpgrade.UpdateDialog
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import io.reactivex.schedulers.Schedulers
import unnamed.AbTestConfig
import unnamed.ActivityDialogStrategy
import unnamed.AndroidSchedulers
import unnamed.CompositeDisposable
import unnamed.MainDialogStrategy
import unnamed.Observable
import unnamed.PopupDialogStrategy
import unnamed.StringLookupHolder

class MainDialogManager(fragment: Fragment) {

    private val dialogList by lazy {
        val list = ArrayList<MainDialogStrategy>()
        if (AbTestConfig.isMainDialogStrategyEnabled()) {
            list.add(ActivityDialogStrategy(fragment))
            list.add(UpdateDialog(fragment))
            list.add(PopupDialogStrategy(fragment))
            list.add(FunctionGuideDialog(fragment))
        }

        if (list.size > 1) {
            // compareValues on the priorities puts lower numbers first, and showPendingDialog
            // checks strategies in that order.
            list.sortWith(kotlin.Comparator { o1: MainDialogStrategy, o2: MainDialogStrategy -> compareValues(o1.getPriority(), o2.getPriority()) })
        }

        return@lazy list
    }

    private val disposables = CompositeDisposable()

    fun dispatchShow(dialogFragment: ConfirmDialogFragment) {
        dialogList.forEach { it.onShow(dialogFragment) }
    }

    fun pause() {
        dialogList.forEach { it.onPause() }
        // Drops any pending check chain, so no dialog is shown after the screen pauses.
        disposables.clear()
    }

    fun showPendingDialog() {
        val list = arrayListOf<Observable<Boolean>>()
        dialogList.forEach { list.addAll(arrayListOf(it.checkShouldShow())) }
        disposables.add(
                Observable
                        .concat(list)
                        .takeUntil { it }
                        .filter { it }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    // Shows the first strategy in priority order whose flag is
                                    // set, then stops.
                                    for (it in dialogList) {
                                        if (it.isNeedPop()) {
                                            it.show()
                                            break
                                        }
                                    }
                                },
                                {
                                    // An error in any check ends the chain without showing a
                                    // dialog; it is reported and printed instead.
                                    StringLookupHolder.StringLookup.report("", 52, it)
                                    it.printStackTrace()
                                }
                        )
        )
    }

    fun dispatchDismiss(dialogFragment: ConfirmDialogFragment) {
        dialogList.forEach { it.onDismiss(dialogFragment) }
    }

    fun destroy() {
        dialogList.forEach { it.onDestroy() }
    }

    fun dispatchConfirmResult(dialogFragment: ConfirmDialogFragment, result: Int) {
        dialogList.forEach { it.onConfirmResult(dialogFragment, result) }
    }
}
