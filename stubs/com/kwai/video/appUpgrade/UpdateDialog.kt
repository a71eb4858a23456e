// Stand-in for the vendor's app upgrade SDK (com.kwai.video.appUpgrade), which is not served: no upgrade service answers, so no upgrade dialog is due.
package com.kwai.video.appUpgrade

import androidx.fragment.app.Fragment
import io.reactivex.Observable
import unnamed.MainDialogStrategy

class UpdateDialog(private val fragment: Fragment) : MainDialogStrategy {
    override fun checkShouldShow(): Observable<Boolean> = Observable.just(false)

    override fun isNeedPop(): Boolean = false

    override fun show() {}

    override fun getPriority(): Int = 2
}
