package com.kwai.videoeditor.mvpModel

import androidx.lifecycle.Observer

/**
 * Intercept onChanged events while the delegating aim observer is under register process.
 *
 * @param T Value type
 * @property observer origin observer that held by the caller page.
 */
class NonStickyObserver<T>(private val observer: Observer<in T>) : Observer<T> {

    internal var observing = false

    override fun onChanged(data: T) {
        if (!observing) {
            observer.onChanged(data)
        }
    }
}
